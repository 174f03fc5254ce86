/*
 * Represents one calendar event occurrence and resolves it to an activity id. calculateActivityId
 * searches once per instance and stops at the first source that yields an id. It tries, in order,
 * an activity already attached to a cached calendar event with the same best title (same calendar
 * key first, then any calendar), the categorizer's guess from the event texts, and a visible
 * activity with exactly that name. If the found id is not assignable or nothing is found, an
 * activity is looked up or created from the title and, when ungrouped, given a category.
 * getActivityId lets a corrected id override the computed one.
 */
package com.galvivo.model;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.core.GeneralUtils;
import com.galvivo.categorization.Categorizer;
import com.galvivo.logging.LogRegistry;
import com.galvivo.util.StringUtil;
import java.util.ArrayList;

public class CalendarEventInstance extends TimestampedLabel {

	public long eventId;
	public String calendarName, calendarKey;
	public String eventTitle;
	public String instanceTitle, description;
	public long startTime, endTime, lastModified;
	public boolean allDay, hidden, recurring;
	public int accessLevel, status;
	public String calendarOwner;
	public String location;
	public long extractedActivityId = -1;
	public long pendingActivityId = -1;
	public long activityId = -1; // -1 until calculateActivityId is called, only on demand
	/**
	 * Counts as unset when 0 or -1; inside calculateActivityId only values above 0 are taken from
	 * cached events.
	 */
	public long correctedActivityId = -1;

	/**
	 * Returns the constant -1 instead of startTime or endTime.
	 */
	@Override
	public long getTimestamp() {
		return -1;
	}

	/**
	 * Uses eventTitle only, so it can be null even when getBestTitle would return instanceTitle or
	 * description.
	 */
	@Override
	public String getLabel() {
		return eventTitle;
	}

	/**
	 * time is used only for category prediction, which is skipped when it is 0. Any id other than
	 * -1 ends the call at once, so the search is never repeated.
	 */
	public void calculateActivityId(long time) {
		if (activityId != -1)
			return;
		long start = Preferences.profilePerformance ? System.nanoTime() : 0;
		// Setting 0 before the search marks the id as computed; with no title at all it stays 0
		// and later calls return immediately.
		activityId = 0;

		String title = getBestTitle();
		if (title != null) {
			long extractedPendingActivityId = 0;
			// Weight 0.8 means nothing found yet. Every match sets 2, which the 2 > weight guards
			// treat as done, so the first match wins and the later steps gated on weight <= 1.0
			// are skipped.
			float weight = 0.8f;
			ArrayList<CalendarEventInstance> events = CalendarCache.getCalendars();
			// First pass: events with the same calendar key whose best title equals this title,
			// ignoring case.
			for (CalendarEventInstance event : events) {
				String title2 = event.getBestTitle();
				if (GeneralUtils.sameTextIgnoreCase(calendarKey, event.calendarKey)
						&& GeneralUtils.sameTextIgnoreCase(title, title2) && 2 > weight) {
					if ((event.correctedActivityId > 0 || event.activityId > 0)) {
						// A positive corrected id wins when its activity exists and is not
						// ignored; otherwise the event's plain activityId is tried under the same
						// checks.
						if ((event.correctedActivityId > 0) && ActivityCache.getActivity(event.correctedActivityId) != null && (!ActivityCache.getActivity(event.correctedActivityId).ignored)) {
							extractedPendingActivityId = event.correctedActivityId;
							weight = 2;
							LogRegistry.calendarLog.log("Found corrected activity in saved events with same event id : "+extractedPendingActivityId+" "+ActivityCache.getKey(extractedPendingActivityId));
						} else if ((ActivityCache.getActivity(event.activityId) != null) && (!ActivityCache.getActivity(event.activityId).ignored)) {
							extractedPendingActivityId = event.activityId;
							weight = 2;
							LogRegistry.calendarLog.log("Found activity in saved events with same event id : "+extractedPendingActivityId+" "+ActivityCache.getKey(extractedPendingActivityId));
						}
					}
				}
			}
			// Second pass drops the calendar-key condition and only acts while the first pass
			// found nothing.
			for (CalendarEventInstance event : events) {
				String title2 = event.getBestTitle();
				if (GeneralUtils.sameTextIgnoreCase(title, title2) && 2 > weight) {
					if ((event.correctedActivityId > 0 || event.activityId > 0)) {
						if ((event.correctedActivityId > 0) && ActivityCache.getActivity(event.correctedActivityId) != null && (!ActivityCache.getActivity(event.correctedActivityId).ignored)) {
							extractedPendingActivityId = event.correctedActivityId;
							weight = 2;
							LogRegistry.calendarLog.log("Found corrected activity in saved events with same name : "+extractedPendingActivityId+" "+ActivityCache.getKey(extractedPendingActivityId));
						} else if ((ActivityCache.getActivity(event.activityId) != null) && (!ActivityCache.getActivity(event.activityId).ignored)) {
							extractedPendingActivityId = event.activityId;
							weight = 2;
							LogRegistry.calendarLog.log("Found activity in saved events with same name : "+extractedPendingActivityId+" "+ActivityCache.getKey(extractedPendingActivityId));
						}
					}
				}
			}

			// Example: no cached match leaves weight at 0.8, so the categorizer is asked; a
			// nonzero id lifts weight to 2 and skips the name search.
			if (weight<=1.0) {
				extractedPendingActivityId = getMostProbableActivity();
				if (extractedPendingActivityId!=0)
					weight=2.0f;
			}

			// Exact, case-insensitive name match against visible activities; the first equal name
			// wins because a later 2 is not greater than 2.
			if (weight<=1.0) {
				ArrayList<Activity2> activities = ActivityCache.getVisibleActivities();
				for (Activity2 activity : activities) {
					String title2 = activity.name;
					float newWeight = 0;
					if (GeneralUtils.sameTextIgnoreCase(title, title2))
						newWeight = 2;
					if (newWeight > weight) {
						weight = newWeight;
						extractedPendingActivityId = activity.id;
					}
				}
			}
			// A found id that the categorizer does not accept as assignable is dropped, and the
			// title path below is used instead.
			if ((extractedPendingActivityId != 0) && Categorizer.isAssignableActivity(extractedPendingActivityId)) {
				LogRegistry.calendarLog.log("Categorizer : 0 Using extracted activity "+ActivityCache.getKey(extractedPendingActivityId));
				activityId=extractedPendingActivityId;
			} else {
				activityId = ActivityCache.getOrCreatePlace(title);
				LogRegistry.calendarLog.log("calculateActivityId : New activity "+ActivityCache.getKey(activityId));
				// Only activities with group id 0 get a category assigned here.
				if (activityId != 0 && ActivityCache.getGroupId(activityId) == 0) {
					boolean found=false;
					// Prediction needs a nonzero time and a current dispatcher.
					if (time != 0 && ActivityDispatcher.current != null) {
						long category = Categorizer.resolveCategory(this, activityId, time);
						// 10 is the default transport category
						if (category != 0 && category != DataStore.findCategoryIdByType(10)) {
							found=true;
							LogRegistry.calendarLog.log("calculateActivityId : Predicted category "+DataStore.getCategoryName(category));
							DataMaintenance.mergeActivity(activityId, category, true, null);
						}
					}
					// Reached when prediction was skipped, returned 0 or returned the transport
					// category; a dominant category of 0 leaves the activity unchanged.
					if (!found) {
						long category2 = CalendarCache.findDominantCategory(calendarOwner);
						if (category2 != 0) {
							LogRegistry.calendarLog.log("calculateActivityId : Frequent category "+DataStore.getCategoryName(category2));
							DataMaintenance.mergeActivity(activityId, category2, true, null);
						}
					}
				}
				// Types 0, -1 and -2 are replaced with type 5 and an empty name; other types are
				// kept.
				int type = (Integer) ActivityCache.getTypeAndName(activityId).first;
				if (type == 0 || type == -1 || type == -2) {
					ActivityCache.setTypeAndName(activityId, "", 5);
				}
			}
		}

		if (Preferences.profilePerformance)
			StringUtil.logElapsed(start,"CalendarEventInstance.calculateActivityId");
	}

	/**
	 * Example: correctedActivityId 42 gives 42; with 0 or -1 it gives activityId, which is still
	 * -1 before calculateActivityId runs.
	 */
	public long getActivityId() {
		return (correctedActivityId==0 || correctedActivityId == -1) ? activityId : correctedActivityId;
	}

	/**
	 * Tries instanceTitle, eventTitle and description in that order, moving to the next text when
	 * the categorizer finds nothing; returns 0 when none yields an activity.
	 */
	public long getMostProbableActivity() {
		Activity2 activity;
		if (instanceTitle != null) {
			LogRegistry.calendarLog.log("getMostProbActivity: id= "+eventId+" using instanceTitle: "+instanceTitle);
			activity = Categorizer.getMostProbActivity(instanceTitle);
			if (activity != null) {
				LogRegistry.calendarLog.log("getMostProbActivity: using instanceTitle, found "+activity.name);
				return activity.id;
			}
		}
		if (eventTitle != null) {
			LogRegistry.calendarLog.log("getMostProbActivity: id= "+eventId+" using eventTitle: "+eventTitle);
			activity = Categorizer.getMostProbActivity(eventTitle);
			if (activity != null) {
				LogRegistry.calendarLog.log("getMostProbActivity: using eventTitle, found "+activity.name);
				return activity.id;
			}
		}
		if (description != null) {
			LogRegistry.calendarLog.log("getMostProbActivity: id= "+eventId+" using description: "+description);
			activity = Categorizer.getMostProbActivity(description);
			if (activity != null) {
				LogRegistry.calendarLog.log("getMostProbActivity: using description, found "+activity.name);
				return activity.id;
			}
		}
		LogRegistry.calendarLog.log("getMostProbActivity: no title nor description found");
		return 0;
	}

	/**
	 * Returns the first non-null of instanceTitle, eventTitle and description; an empty string
	 * counts as present.
	 */
	public String getBestTitle() {
		if (instanceTitle != null) {
			return instanceTitle;
		} else if (eventTitle != null) {
			return eventTitle;
		} else if (description != null) {
			return description;
		} else
			return null;
	}

	/**
	 * True only when status is 0, 2 or 3 and the description is null or lacks the Goals prefix; a
	 * description starting with that text gives false.
	 */
	public boolean isAddedFromGoals() {
		return (status == 0
				|| status == 2
				|| status == 3)
				&& (description == null || !description
						.startsWith("This event was added from Goals in Google Calendar"));
	}

	/**
	 * Null strings appear as "null", and text containing semicolons is not escaped.
	 */
	@Override
	public String toString() {
		return calendarName + ";" + calendarKey + ";" + eventTitle + ";"
				+ instanceTitle + ";" + description + ";" + location + ";"
				+ startTime + ";" + endTime + ";" + status + ";" + accessLevel;
	}
}
