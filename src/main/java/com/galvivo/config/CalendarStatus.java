/*
 * Tracks which calendar event the user is most likely in right now and ties it to the app's
 * episode history. refreshCalendarEvents either rescores the loaded events at once or starts an
 * EventRefresher, whose results come back on the main thread through updateEvents and then
 * updateCurrentEvent. updateEvents copies stored activity ids and flags onto the fresh instances.
 * updateCurrentEvent scores each instance by time, place and recent history, switches or stops
 * currentEvent, persists it in CalendarCache and Preferences, and calls syncHistoryWithEvent so
 * ActivityDispatcher records the change. The calendars list and ignoredEvents, loaded by
 * loadCalendars, decide which events may be scored.
 */
package com.galvivo.config;

import android.database.Cursor;
import android.provider.CalendarContract;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.text.StringSimilarity;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Episode;
import com.galvivo.model.Label;
import com.galvivo.event.CalendarEvent;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CalendarStatus {

	/**
	 * Wall-clock times of the last EventRefresher result and of the last scoring pass; the initial
	 * -1 makes the first refreshCalendarEvents call refresh, since now minus -1 exceeds any
	 * interval.
	 */
	public static long lastRefreshTime = -1;
	public static long lastCalculateTime = -1;
	/**
	 * Event chosen by updateCurrentEvent, or null; updateEvents swaps it for the freshly loaded
	 * instance with the same calendarKey.
	 */
	public static CalendarEventInstance currentEvent;
	/**
	 * Instances from the latest EventRefresher run, covering 24 hours before to 4 hours after the
	 * refresh request; the list is replaced as a whole on each refresh.
	 */
	public static ArrayList<CalendarEventInstance> events = new ArrayList<CalendarEventInstance>();

	/**
	 * eventId of currentEvent, 0 when there is none; mirrored to preference 52 so loadCalendars
	 * can restore currentEvent after a restart.
	 */
	public static long currentEventId;
	/**
	 * Known calendar owners with their allowed flag, sorted by loadCalendars and persisted by
	 * saveCalendars.
	 */
	public static ArrayList<Label> calendars = new ArrayList<Label>();
	/**
	 * Maps an instance's calendarName to the time in milliseconds until which it is ignored;
	 * ignoreEvent sets it one hour ahead.
	 */
	public static HashMap<String, Long> ignoredEvents = new HashMap<String, Long>();

	/**
	 * Size and message hash of the previous pass, used only to avoid logging identical output
	 * again.
	 */
	private static int lastEventCount = 0;
	private static int lastEventsHash = 0;
	/**
	 * Set when a scored event starts within the next 10 minutes; shortens the refresh interval to
	 * 55 seconds.
	 */
	private static boolean startingSoon = false;

	/**
	 * Called from the posted EventRefresher result right after events is replaced. Provider rows
	 * carry only provider fields, so the app's ids, hidden, recurring and lastModified are copied
	 * from currentEvent or CalendarCache; without this, each refresh would lose activity
	 * assignments and hidden flags.
	 */
	static void updateEvents() {
		if (!events.isEmpty()) {
			CalendarEventInstance eventPreserved = null;
			ArrayList<CalendarEventInstance> allStored = CalendarCache.getCalendars();
			for (CalendarEventInstance newEvent : events) {

				// fill in full event based on current event
				if (currentEvent != null && eventPreserved == null) {
					// Only the first instance whose calendarKey matches takes over currentEvent's
					// fields and becomes the new currentEvent object; later instances with the
					// same key use the CalendarCache lookup instead.
					if (newEvent.calendarKey.equals(currentEvent.calendarKey)) {
						newEvent.eventId = currentEvent.eventId;
						newEvent.extractedActivityId = currentEvent.extractedActivityId;
						newEvent.pendingActivityId = currentEvent.pendingActivityId;
						newEvent.activityId = currentEvent.activityId;
						newEvent.correctedActivityId = currentEvent.correctedActivityId;
						newEvent.hidden = currentEvent.hidden;
						newEvent.recurring = currentEvent.recurring;
						newEvent.lastModified = currentEvent.lastModified;
						currentEvent = newEvent;
						eventPreserved = newEvent;
					}
				}

				// fill in full event based on event in database
				if (newEvent != eventPreserved) {
					// find correct calendar event
					for (CalendarEventInstance oldEvent : allStored) {
						// Stored rows must match on both calendarKey and calendarName, so each
						// instance gets its own stored state; an instance with no stored row keeps
						// the defaults of a new CalendarEventInstance.
						if (oldEvent.calendarKey.equals(newEvent.calendarKey) && oldEvent.calendarName.equals(newEvent.calendarName)) {
							newEvent.eventId = oldEvent.eventId;
							newEvent.extractedActivityId = oldEvent.extractedActivityId;
							newEvent.pendingActivityId = oldEvent.pendingActivityId;
							newEvent.activityId = oldEvent.activityId;
							newEvent.correctedActivityId = oldEvent.correctedActivityId;
							newEvent.hidden = oldEvent.hidden;
							newEvent.recurring = oldEvent.recurring;
							newEvent.lastModified = oldEvent.lastModified;
							break;
						}
					}
				}
			}
		}

		int eventCount = events.size();
		// The list is logged only when the count changes, so a refresh with the same number of
		// events but different times stays silent.
		if (eventCount != lastEventCount) {
			lastEventCount = eventCount;
			LogRegistry.calendarLog.log("Refreshed calendar events, found " + eventCount);
			for (CalendarEventInstance event : events) {
				LogRegistry.calendarLog.log(" - " + event.instanceTitle + ", " + event.eventTitle + " (" + event.calendarOwner + ") from " +
						TimeFormatter.format(event.startTime) +
						" to " + TimeFormatter.format(event.endTime));
			}
		}
	}

	/**
	 * Matches by exact text after removing the separators that saveCalendars uses; a name with no
	 * entry changes nothing, but the list is still saved.
	 */
	public static void allowCalendar(String name) {
		name = name.replace(",", "").replace(";", "");
		for (Label option : calendars) {
			if (name.equals(option.text)) {
				option.checked = true;
				LogRegistry.calendarLog.log("Allowed calendar " + option.text);
			}
		}
		saveCalendars();
	}

	// Picks the most relevant calendar event from the event times, the current place and activity,
	// and the recent timeslot history.
	static void updateCurrentEvent(Episode current, boolean saveEventCorrection, String reason) {
		startingSoon = false;
		// Without an episode both fall back to "", so the location score below takes the no-place
		// branch.
		String place = current == null ? "" : PlaceCache.nameOf(current.numberId);
		String location = current == null ? "" : DataStore.getRoomName(current.eventTime);

		if (events.size() > 0) LogRegistry.calendarLog.log("Check: "+reason);
		ArrayList<String> messages = new ArrayList<String>(events.size());
		// An event must score above 0.1 to be chosen; for example, 1 * 0.25 for an ongoing event
		// qualifies, while 0.3 * 0.25 = 0.075 does not.
		float bestMatch = 0.1f;
		CalendarEventInstance best = null;

		// go through all possible calendar events and select the most likely one
		for (CalendarEventInstance event : events) {

		    // discard events that should be ignored
            if (!isCalendarAllowed(event.calendarOwner) || event.accessLevel == 1 || event.hidden || (!event.isAddedFromGoals() && !event.recurring)) {

			}
			else {

			    // ignore calendar when correcting or ending
				String id = event.calendarName;
				String title = event.instanceTitle;
				boolean only = false;
				// Only events that are allowed, not accessLevel 1, not hidden, and either added
				// from goals or recurring reach this point. An unexpired ignore entry then skips
				// the event only when every loaded instance with the same calendarName (ignoring
				// case) shares its title; one differently titled instance lets all of them be
				// scored.
				if (ignoredEvents.containsKey(id)) {
					TimeFormatter.formatDateTime(ignoredEvents.get(id), ReportBuilder.zoneOffset, false);
					if (ignoredEvents.get(id) > System.currentTimeMillis()) {

						// sinlge event, should be ignored
						ArrayList<CalendarEventInstance> others = new ArrayList<CalendarEventInstance>();

						// find all that match the name
						for (CalendarEventInstance other : events) {
							if (GeneralUtils.sameTextIgnoreCase(other.calendarName, id)) {
								others.add(other);
							}
						}

						// ignore it only if no matching instance has a different title
						boolean differentTitle = false;
						for (CalendarEventInstance other : others) {
							if (!GeneralUtils.sameTextIgnoreCase(title, other.instanceTitle)) {
								differentTitle = true;
								break;
							}
						}
						if (!differentTitle) {
							only = true;
						}
					}
				}

				// Events for which CalendarCache.hasCategory is true are skipped as well; skipped
				// events fall through to the reason log below the else block.
				if (only || CalendarCache.hasCategory(event.calendarKey, event.eventTitle)) {
					// ignore this event for now
				}
				else {
					if (current != null) {
                        // the current moment for the current event might not match the time, so update the elapsed time
						current.updateElapsed(ReportBuilder.cleanResult);
					}

					// how long have subsequent episodes been on the same problem?
					long eventMs = event.endTime - event.startTime;
					// Walks back from the current episode while it started after now minus 2 hours
					// minus the event length, summing the time of episodes with the same numberId
					// and eventTime; the first different episode ends the walk.
					long cutoff = System.currentTimeMillis() - 2 * 60 * 60 * 1000 - eventMs;
					long sameTimeMs = 0;
					Episode state = current;
					while (state != null && state.startTime >= cutoff) {
						if (state.numberId == current.numberId && state.eventTime == current.eventTime) {
							// place and activity are the same
							sameTimeMs += state.elapsedTime;
							state = state.previous;
						}
						else {
							// got too far back, not same thing anymore
							state = null;
						}
					}
					// Solved means an hour, or half the event, already spent on the same thing;
					// for example, 40 minutes before a 60-minute event gives 40 >= 30, so the
					// upcoming event scores 0.
					boolean eventSolved = sameTimeMs >= 60*60*1000 || sameTimeMs >= eventMs / 2;

					// relevance of the event time, from 0 to 1
					float relevance;
					long nowMs = System.currentTimeMillis();
					boolean sameActivity = currentEventId != 0 && currentEventId == event.eventId;
					// accept the event until 30 minutes or 15% of its length after its end
					long afterMs = Math.max(30 * 60 * 1000L, (long) (0.15f * (event.endTime - event.startTime)));
					// The lastModified and recurring cases come first, so a started or recurring
					// event keeps relevance 1 past the cut-offs below. For a 10:00–11:00 event,
					// afterMs is max(30 min, 9 min) = 30 min; at 11:15 the current event scores 1
					// - 15/30 = 0.5, any other event scores 0, and after 11:30 every event scores
					// 0.
					if (nowMs > event.endTime && event.lastModified != 0 && System.currentTimeMillis() < event.lastModified + 30*60*1000) {
						// keep a finished event relevant for 30 minutes after it was started
						relevance = 1;
					}
					else if (nowMs < event.startTime && event.recurring) {
						relevance = 1;
					}
					else if (nowMs > event.endTime + afterMs || nowMs < event.startTime - 60*1000) {
						relevance = 0;
					}
					else if (nowMs > event.endTime) {
						relevance = sameActivity ? 1 - (nowMs - event.endTime) / (float) afterMs : 0;
					}
					else if (nowMs >= event.startTime) {
						relevance = 1;
					}
					else {
						// In the last minute before the start the score rises linearly; 30 seconds
						// before gives 1 - 30000/60000 = 0.5, and anything earlier than a minute
						// already scored 0 above.
						relevance = eventSolved ? 0 : 1 - (event.startTime - nowMs) / (float) (1 * 60000);
					}

					// relevance of the event location compared to the current place
					float relevance2;
					// With a known place, the score is the better StringSimilarity of the event
					// location against the place name or the room name, never below 0.25. With no
					// place, a location PlaceCache knows scores 0 and any other location 0.5.
					if (place != null && !place.isEmpty()) {
						relevance2 = 0.25f;
						if (event.location != null && !event.location.isEmpty()) {
							float matchPlace = StringSimilarity.compare(event.location, place);
							float matchLocation = StringSimilarity.compare(event.location, location);
							float match = Math.max(matchPlace, matchLocation);
							relevance2 = Math.max(0.25f, match);
						}
					}
					else if (event.location != null && !event.location.isEmpty()) {
						// no place yet, check if this place name is known to be ours
						boolean remotePlace = PlaceCache.hasName(event.location);
						relevance2 = remotePlace ? 0.00f : 0.50f;
					}
					else {
						relevance2 = 0.50f;
					}

					// For example, relevance 1 with a 0.8 location match gives 0.8, and the event
					// already current gets 0.05 more so that near ties keep it.
					float redValue = relevance * relevance2;

					// prioritize the event we already have
					if (currentEvent != null && event.eventId == currentEvent.eventId) redValue += 0.05f;

					// With an episode, an event that shouldConsumeEvent reports as consumed is
					// logged but cannot become best; without an episode the score alone decides.
					if (redValue > 0 && current != null) {
						boolean stop = shouldConsumeEvent(event, current);

						// use this event for our current programs?
						messages.add("- " + event.eventTitle + " = " + relevance + " * " + relevance2 + ", consumed " + stop);
						if (redValue > bestMatch && !stop) {
							best = event;
							bestMatch = redValue;
						}
						else {
							// won't be using this event, leave best as it was
						}
					}
					else if (!(redValue > 0)) {
						messages.add("- " + event.eventTitle + " = 0");
					}
					else {
						if (redValue > bestMatch) {
							best = event;
							bestMatch = redValue;
						}
						messages.add("- " + event.eventTitle + " = " + relevance + " * " + relevance2);
					}

					// Any scored event starting in the next 10 minutes sets this, whether or not
					// it was chosen.
					if (event.startTime > System.currentTimeMillis() && event.startTime <= System.currentTimeMillis() + 10 * 60 * 1000) {
						startingSoon = true;
					}
					// Skips the reason log below, which only events filtered out above reach.
					continue;
				}
			}

			// Logs why an event scored 0, checking the filters in turn; the availability names
			// follow event.status as set by EventRefresher.
			if (event.accessLevel == 1) {
				messages.add("- " + event.eventTitle + " = 0, all day");
			}
			else if (event.hidden) {
				messages.add("- " + event.eventTitle + " = 0, instance " + event.calendarName + " removed");
			}
			else if (CalendarCache.hasCategory(event.calendarKey, event.eventTitle)) {
				messages.add("- " + event.eventTitle + " = 0, event " + event.calendarKey + " removed");
			}
			else if (!isCalendarAllowed(event.calendarOwner)) {
				messages.add("- " + event.eventTitle + " = 0, excluded calendar " + event.calendarOwner);
			}
			else if (!event.isAddedFromGoals()) {
				String status;
				if (event.status == 0) status = "AVAILABILITY_BUSY";
				else if (event.status == 1) status = "AVAILABILITY_FREE";
				else if (event.status == 2) status = "AVAILABILITY_TENTATIVE";
				else if (event.status == 3) status = "AVAILABILITY_NOT_SUPPORTED";
				else if (event.status == 4) status = "AVAILABILITY_UNAVAILABLE";
				else status = "?";
				messages.add("- " + event.eventTitle + " = 0, " + status);
			}
			else {
				messages.add("- " + event.eventTitle + " = 0, other");
			}
		}

		// Adopts best when nothing is current and switches when best differs in key or name. When
		// nothing scores, it keeps the current event unless the episode shows that the event is
		// over.
		boolean newCalendarEvent = false;
        // neither has an event right now, but one is found to be relevant
        if (currentEvent == null && best != null) {
            messages.add("New calendar event : " + best.eventTitle);
            currentEvent = best;
			newCalendarEvent = true;
        }
		// the event has ended, we see a new one
		else if (currentEvent != null && best != null && !(best.calendarKey.equals(currentEvent.calendarKey) && best.calendarName.equals(currentEvent.calendarName))) {
			messages.add("Changed calendar event : " + best.eventTitle);
			currentEvent = best;
			newCalendarEvent = true;
		}
		// the event has ended, we do not see a new one
		else if (currentEvent != null && best == null) {

			// if the event ended, check how long the current episode lasts and what the timeslot is
			boolean stop = false;
			if (current != null) {
				// Stops when the episode has no numberId or the event no activity, and the episode
				// has run at least 10 seconds. Otherwise it stops only if a timeslot guess without
				// the activity names a different nonzero activity. With no episode the event is
				// kept.
				if ((current.numberId == 0 || currentEvent.getActivityId() <= 0) && current.updateElapsed(current.sourceType) >= 10 * 1000) {
					stop = true;
					LogRegistry.calendarLog.log("should stop : no place or activity");
				}
				else {
					long stateUserId = Timeslots.computeTimeslotForced(current.cloneWithoutActivity(), true, false, true).activity;
					if (stateUserId == 0 || stateUserId == currentEvent.getActivityId()) {
						LogRegistry.calendarLog.log("should stop : do not stop, guessed " + ActivityCache.getKey(stateUserId));
					}
					else {
						stop = true;
						LogRegistry.calendarLog.log("should stop : guessed " + ActivityCache.getKey(stateUserId));
					}
				}

				if (stop) {
					messages.add("Stopped calendar event : " + currentEvent.eventTitle);
					currentEvent = null;
					newCalendarEvent = true;
				}
			}
		}

		if (!messages.isEmpty()) {
			// Logs the messages only when they differ from the last pass or the event changed, so
			// a pass every minute with the same scores stays silent.
			int eventsHash = Arrays.hashCode(messages.toArray());
			if (eventsHash != lastEventsHash || newCalendarEvent) {
				lastEventsHash = eventsHash;
				for (String message : messages)
					LogRegistry.calendarLog.log(message);
			}
		}


		// An activityId of -1 is worked out from the episode's numberId.
		if (currentEvent != null && currentEvent.activityId == -1 && current != null) {
			currentEvent.calculateActivityId(current.numberId);
		}

		// An event without an eventId is looked up in CalendarCache by key and name and added when
		// absent; an event that has an id is written back so its changed fields persist.
		if (currentEvent != null && currentEvent.eventId == 0) {
			long id = CalendarCache.findCalendarId(currentEvent.calendarKey, currentEvent.calendarName);
			if (id == 0) {
				CalendarCache.addCalendar(currentEvent);
			}
			else {
				currentEvent.eventId = id;
			}
		}
		else if (currentEvent != null) {
			CalendarCache.updateCalendar(currentEvent);
		}


		// save in Preferences in case app quits
		if (currentEvent != null && currentEventId != currentEvent.eventId) {
			currentEventId = currentEvent.eventId;
			Preferences.setLong(52, currentEventId);
		}
		if (currentEvent == null && currentEventId != 0) {
			currentEventId = 0;
			Preferences.setLong(52, currentEventId);
		}

		// if the event activity has no category yet and the current timeslot has lasted 10 minutes,
		// move it to the category of the guessed activity
		if (currentEvent != null && currentEvent.getActivityId() > 0 && ActivityCache.getGroupId(currentEvent.getActivityId()) == 0 && ActivityDispatcher.current != null && ActivityDispatcher.current.placeId == currentEventId && ActivityDispatcher.current.numberId != 0 && ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult) >= 10 * 60 * 1000) {
			// The guess leaves out the event's own activity; the merge runs only when the guess is
			// a different activity whose group is nonzero and is not the category DataStore finds
			// for type 10.
			long stateUserId = Timeslots.computeTimeslotForced(ActivityDispatcher.current.cloneWithoutActivity(), true, true, true).activity;
			if (stateUserId != 0 && stateUserId != currentEvent.getActivityId()) {
				long groupId = ActivityCache.getGroupId(stateUserId);
				if (groupId != 0 && groupId != DataStore.findCategoryIdByType(10)) {
					LogRegistry.calendarLog.log("correcting category later : " + ActivityCache.getKey(stateUserId) + " > " + DataStore.getCategoryName(groupId));
					DataMaintenance.mergeActivity(currentEvent.getActivityId(), groupId, true, null);
				}
			}
		}

		// The history update runs now when saveEventCorrection is set, otherwise on the main
		// thread after 1000 ms.
		if (newCalendarEvent) {
			if (saveEventCorrection) {
				syncHistoryWithEvent(false);
			}
			else {
				((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
					@Override
					public void run() {
						syncHistoryWithEvent(false);
					}
				}, 1000L);
			}
		}

	}

	// updating the event might be a slow thing
	public static void refreshCalendarEvents(final Episode episode, final boolean saveEventCorrection, final boolean forceRefresh, final boolean forceCalculate, final String reason) {
		// Does nothing while boolean preference 36 is false.
		if (!Preferences.getBoolean(36)) return;

		long now = System.currentTimeMillis();

		// refresh every 10 minutes, or every 55 seconds when an event is about to start
		long calendarRefresh = startingSoon ? 55000 : 600000;

		// Within the refresh interval only the scoring reruns, at most once a minute unless
		// forceCalculate is set; 30 s after a refresh with no flags set, nothing happens.
		// Otherwise a background thread reads the provider, and the result is scored on the main
		// thread.
		if (now - lastRefreshTime < calendarRefresh && !forceRefresh) {

			// update current event if more than a minute has passed
			if (now - lastCalculateTime >= 60000 || forceCalculate) {
				updateCurrentEvent(episode, saveEventCorrection, forceRefresh ? "forceCalculate: " + reason : reason);
				lastCalculateTime = System.currentTimeMillis();
			}
		}
		else {
			new Thread(new EventRefresher(now, reason, forceRefresh, episode, saveEventCorrection), "Refresh calendar events").start();
		}
	}

	/**
	 * Applies activity ids to the event with this id and to every instance sharing its
	 * calendarKey, in both the loaded events and CalendarCache. ActivityDispatcher is updated only
	 * for the exact id. Siblings just take the corrected id. eventId <= 0 does nothing, and an id
	 * missing from CalendarCache leaves the key as "".
	 */
	public static void correctEventTimes(long eventId, long extractedActivityId, long pendingActivityId, long correctedActivityId) {
		if (eventId > 0) {
			LogRegistry.calendarLog.log("Correcting event id " + eventId);

			// update current event
			if (currentEvent != null && currentEvent.eventId == eventId) {
				currentEvent.extractedActivityId = extractedActivityId;
				currentEvent.pendingActivityId = pendingActivityId;
				// replacePlaceActivity receives the old activity before correctedActivityId
				// overwrites it.
				if (currentEvent.getActivityId() != correctedActivityId) {
					ActivityDispatcher.replacePlaceActivity(eventId, currentEvent.getActivityId(), correctedActivityId);
					currentEvent.correctedActivityId = correctedActivityId;
				}
				CalendarCache.updateCalendar(currentEvent);
			}

			// also match other planned events
			CalendarEventInstance stored = CalendarCache.findCalendar(eventId);
			// Siblings are found through the stored row's calendarKey, so other instances of the
			// same event share the correction.
			String key = stored == null ? "" : stored.calendarKey;

			// if no id, match all based on calendar
			for (CalendarEventInstance event : events) {
				if (event.eventId == eventId) {
					event.extractedActivityId = extractedActivityId;
					event.pendingActivityId = pendingActivityId;
					if (event.getActivityId() != correctedActivityId) {
						ActivityDispatcher.replacePlaceActivity(eventId, event.getActivityId(), correctedActivityId);
						event.correctedActivityId = correctedActivityId;
					}
					CalendarCache.updateCalendar(event);
				}
				else if (GeneralUtils.sameTextIgnoreCase(event.calendarKey, key)) {
					event.extractedActivityId = extractedActivityId;
					event.pendingActivityId = pendingActivityId;
					if (event.getActivityId() != correctedActivityId) {
						event.correctedActivityId = correctedActivityId;
					}
					CalendarCache.updateCalendar(event);
				}
			}

			// also match other planned events
			for (CalendarEventInstance event : CalendarCache.getCalendars()) {
				if (event.eventId == eventId) {
					event.extractedActivityId = extractedActivityId;
					event.pendingActivityId = pendingActivityId;
					if (event.getActivityId() != correctedActivityId) {
						ActivityDispatcher.replacePlaceActivity(eventId, event.getActivityId(), correctedActivityId);
						event.correctedActivityId = correctedActivityId;
					}
					CalendarCache.updateCalendar(event);
				}
				else if (GeneralUtils.sameTextIgnoreCase(event.calendarKey, key)) {
					event.extractedActivityId = extractedActivityId;
					event.pendingActivityId = pendingActivityId;
					if (event.getActivityId() != correctedActivityId) {
						event.correctedActivityId = correctedActivityId;
					}
					CalendarCache.updateCalendar(event);
				}
			}
		}
	}

	/**
	 * Works like allowCalendar but clears the flag.
	 */
	public static void excludeCalendar(String name) {
		name = name.replace(",", "").replace(";", "");
		for (Label option : calendars) {
			if (name.equals(option.text)) {
				option.checked = false;
				LogRegistry.calendarLog.log("Excluded calendar " + option.text);
			}
		}
		saveCalendars();
	}

	// update start/end for calendar
	public static void syncHistoryWithEvent(boolean saveEventCorrection) {
		Episode last = ActivityDispatcher.current;
		if (currentEvent != null) {
			// Creates a calendar episode only when there is no episode, or when the last one is
			// not phone, computer or moving and is not already tied to currentEventId through
			// placeId.
			if (last == null || (!last.phoneType && !last.computerType && last.moveType == 0 && last.placeId != currentEventId)) {
				LogRegistry.calendarLog.log("Creating event for " + currentEvent.eventTitle);
				ActivityDispatcher.processEvent(new CalendarEvent(currentEvent.eventId, saveEventCorrection), true);
			}
		}
		else if (last != null && last.placeId != 0) {
			// With no current event, history is corrected only when the last episode is still tied
			// to some event.
			LogRegistry.calendarLog.log("Found no calendar event, correcting history");
			ActivityDispatcher.processEvent(new CalendarEvent(0L, false), true);
		}
	}

	public static void ignoreEvent(long removedId, boolean hideCurrent) {
		CalendarEventInstance event = CalendarCache.findCalendar(removedId);
		if (event != null) {
			// Every instance with this calendarName is ignored for one hour; updateCurrentEvent
			// checks the expiry, and loadCalendars restores unexpired entries from preference 204.
			ignoredEvents.put(event.calendarName, System.currentTimeMillis()+60*60*1000);
			if (hideCurrent && event.eventId == currentEventId) {
				currentEvent = null;
				currentEventId = 0;
				Preferences.setLong(52, currentEventId);
			}
		}
	}

	/**
	 * Builds the calendars list from the provider and the saved preference, restores unexpired
	 * ignoredEvents, and restores currentEvent from preference 52; calendars found only in the
	 * provider start out allowed.
	 */
	public static void loadCalendars() {
		long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;

		// read new calendars since last load
		ArrayList<String> names = new ArrayList<String>();
		// Provider names are read only when calendarPermissionState returns 1; a failure is
		// logged, and the stored list is still loaded.
		if (DriveBackupHelper.calendarPermissionState(null) == 1) {
			try {
				Cursor cursor = ReportBuilder.appContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
						new String[] { CalendarContract.Calendars.NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME }, null, null, null);
				try {
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							String name = cursor.getString(0);
							if (name != null && !name.isEmpty()) {
								name = name.trim();
								if (!names.contains(name)) {
									names.add(name);
								}
							}
						}
					}
				}
				finally {
					if (cursor != null) cursor.close();
				}
			}
			catch (RuntimeException | AssertionError e) {
				LogRegistry.calendarLog.log(e.getMessage());
			}
		}
		same: for (String name : names) if (name != null && !name.isEmpty()) {
			// Commas and semicolons are removed because saveCalendars uses them as separators.
			name = name.trim().replace(",", "").replace(";", "");

			// Birthdays, Contacts, Week Numbers and weather calendars are never added.
			if (GeneralUtils.sameTextIgnoreCase(name, "Birthdays") ||
					GeneralUtils.sameTextIgnoreCase(name, "Contacts") ||
					GeneralUtils.sameTextIgnoreCase(name, "Week Numbers") ||
					name.startsWith("Weather: ") || name.startsWith("Weather ")
					) continue same;

			for (Label option : calendars) {
				if (GeneralUtils.sameTextIgnoreCase(name, option.text)) continue same;
			}
			calendars.add(new Label(name, true)); // allowed by default
		}

		// load those from preferences
		String allCalendars = Preferences.getString(73);
		String[] lines = allCalendars.split(";");
		for (String line : lines) {
			if (!line.isEmpty() && !line.isEmpty()) {
				// Each stored entry has the form "0,name,flag"; its flag overrides the flag of a
				// matching calendar (ignoring case), or the entry is added as a new calendar.
				String[] parts = line.split(",");
				String name = parts[1].trim();
				boolean checked = Integer.parseInt(parts[2]) > 0;
				boolean found = false;
				for (Label option : calendars) {
					if (GeneralUtils.sameTextIgnoreCase(name, option.text)) {
						option.checked = checked;
						found = true;
					}
				}
				if (!found && !name.isEmpty()) {
					calendars.add(new Label(name, checked));
				}
			}
		}

		Collections.sort(calendars, new Label.CaseInsensitiveComparator());
		saveCalendars();


		// add ignored calendar events from before, stored as key;until; pairs
		String ignored = Preferences.getString(204);
		// Entries alternate key and expiry time; a key followed by a past time is dropped, and a
		// trailing key with no time is ignored.
		String[] ignoredEntries = ignored.split(";");
		String key = null;
		for (String entry : ignoredEntries) {
			if (key == null) {
				key = entry;
			}
			else {
				long until = Long.parseLong(entry);
				if (until > System.currentTimeMillis()) {
					ignoredEvents.put(key, until);
				}
				key = null;
			}
		}

		// save them again without the expired ones
		ignored = "";
		for (String ingoreKey : ignoredEvents.keySet()) {
			Long value = ignoredEvents.get(ingoreKey);
			ignored = ignored + ingoreKey + ";" + value + ";";
		}
		Preferences.setString(204, ignored);


		// load current event from last session
		currentEventId = Preferences.getLong(52);
		if (currentEventId != 0) {
			currentEvent = CalendarCache.findCalendar(currentEventId);
		}

		if (Preferences.profilePerformance) StringUtil.logElapsed(startTime, "CalendarSatus.init");
	}

	// The event is consumed if, in the event duration plus 2 hours of history spent on this event,
	// some other activity or place took more than half of the event duration.
	public static boolean shouldConsumeEvent(CalendarEventInstance event, Episode state) {

		// only consider calendar events that have App data
		if (event.eventId == 0) return false;

		// this is time that user spent in the event timeframe
		final long eventId = state.numberId;
		// eventId and appId hold the current episode's numberId and eventTime, the values the
		// dominant bucket is compared with.
		final long appId = state.eventTime;
		long eventMs = event.endTime - event.startTime;

		// check previous spent time, expand history to 2 hour extra
		long timeMax = System.currentTimeMillis();
		long cutoff = timeMax - eventMs - 2 * 60 * 60 * 1000;
		Map<Long, Long> timesPlace = new HashMap<Long, Long>();
		Map<Long, Long> timesApp = new HashMap<Long, Long>();
		// Walks back through episodes that end after the cutoff, keeping only the part after the
		// cutoff of one that started earlier. Only episodes tied to this event with a numberId
		// count, bucketed by eventTime when nonzero, else by numberId.
		while (state != null && state.getEndTime(ReportBuilder.cleanResult) >= cutoff) {
			long duration = state.elapsedTime;
			if (state.startTime < cutoff) duration = state.getEndTime(ReportBuilder.cleanResult) - cutoff;
			if (state.placeId == event.eventId && state.numberId != 0) {
				if (state.eventTime == 0) {
					if (timesPlace.containsKey(state.numberId)) {
						timesPlace.put(state.numberId, timesPlace.get(state.numberId) + duration);
					}
					else {
						timesPlace.put(state.numberId, duration);
					}
				}
				else {
					if (timesApp.containsKey(state.eventTime)) {
						timesApp.put(state.eventTime, timesApp.get(state.eventTime) + duration);
					}
					else {
						timesApp.put(state.eventTime, duration);
					}
				}
			}
			state = state.previous;
		}

		boolean doConsume = false;

		// activity based
		if (!timesApp.isEmpty()) {
			Map<Long, Long> map = GeneralUtils.sortLongsDesc(timesApp);
			Map.Entry<Long, Long> dominant = map.entrySet().iterator().next();
			// Consumed when the first bucket from sortLongsDesc covers more than half the event
			// and is not what the current episode is on; a 60-minute event with 40 minutes on
			// another activity gives 40 > 30. The place buckets are checked only when the activity
			// buckets did not already decide.
			if (dominant.getValue() > eventMs / 2 && appId != dominant.getKey()) doConsume = true;
		}

		// place based
		if (!doConsume && !timesPlace.isEmpty()) {
			Map<Long, Long> map = GeneralUtils.sortLongsDesc(timesPlace);
			Map.Entry<Long, Long> dominant = map.entrySet().iterator().next();
			if (dominant.getValue() > eventMs / 2 && eventId != dominant.getKey()) doConsume = true;
		}

		return doConsume;
	}

	/**
	 * Looks up the owner by exact text after trimming and removing separators. An unknown name is
	 * added as allowed and saved, so new calendars count until excluded; a null or empty name
	 * counts as not allowed.
	 */
	public static boolean isCalendarAllowed(String name) {
		if (name == null || name.isEmpty()) {
			LogRegistry.calendarLog.log("Calendar without a name");
			return false;
		}

		name = name.trim();
		if (name.contains(",") || name.contains(";")) {
			name = name.replace(",", "").replace(";", "");
		}

		for (Label option : calendars) {
			if (name.equals(option.text)) return option.checked;
		}

		LogRegistry.calendarLog.log("Saving calendar " + name);
		calendars.add(new Label(name, true)); // allowed until user excludes them
		saveCalendars();

		return true;
	}

	/**
	 * With forceDelete and the current event, the event is hidden and cleared; otherwise every
	 * loaded instance with this id is hidden. Setting hidden and clearing recurring make the
	 * scoring filter skip it. When not forced and the active episode is tied to the id, history is
	 * reset and a full refresh and scoring are forced.
	 */
	public static void removeEvent(long removedId, boolean forceDelete) {
		LogRegistry.calendarLog.log("Remove calendar id " + removedId);
		if (currentEvent != null && currentEvent.eventId == removedId && forceDelete) {
			currentEvent.hidden = true;
			currentEvent.recurring = false;
			CalendarCache.updateCalendar(currentEvent);
			currentEvent = null;
			currentEventId = 0;
			Preferences.setLong(52, currentEventId);
		}
		else {
			for (CalendarEventInstance event : events) {
				if (event.eventId == removedId) {
					event.hidden = true;
					event.recurring = false;
					CalendarCache.updateCalendar(event);
				}
			}
		}
		if (ActivityDispatcher.current != null && ActivityDispatcher.current.placeId == removedId && !forceDelete) {
			ActivityDispatcher.processEvent(new CalendarEvent(0L, false), true);
			refreshCalendarEvents(ActivityDispatcher.current, false, true, true, "removeCalendarEventId");
		}
	}

	/**
	 * Writes "0,name,flag;" for each calendar, for example "0,Work,1;0,Home,0;", the format
	 * loadCalendars parses.
	 */
	public static void saveCalendars() {
		String allCalendars = "";
		for (Label option : calendars) {
			allCalendars = allCalendars + "0," + option.text + "," + GeneralUtils.toInt(option.checked) + ";";
		}
		Preferences.setString(73, allCalendars);
	}

	/**
	 * Makes newEvent current directly: accessLevel 0, hidden false and recurring true pass the
	 * scoring filter, and lastModified set to now keeps relevance 1 past the event's end until 30
	 * minutes after this call. A different previous current event is hidden, and ms is passed to
	 * calculateActivityId when no activity is set.
	 */
	public static void startEvent(CalendarEventInstance newEvent, long ms) {
		LogRegistry.calendarLog.log("Start calendar event " + newEvent.eventId);
		if (currentEvent != null && currentEvent.eventId != newEvent.eventId) currentEvent.hidden = true;
		newEvent.hidden = false;
		newEvent.accessLevel = 0;
		newEvent.recurring = true;
		newEvent.lastModified = System.currentTimeMillis();
		CalendarCache.updateCalendar(newEvent);
		currentEventId = newEvent.eventId;
		Preferences.setLong(52, currentEventId);
		currentEvent = newEvent;
		if (newEvent.activityId <= 0) newEvent.calculateActivityId(ms);
	}

}
