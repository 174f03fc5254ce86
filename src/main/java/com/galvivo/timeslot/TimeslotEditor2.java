/*
 * Holds an editing session for one Episode: the constructor links the episode to the editor and
 * loads its place, room record, activities and category, plus a best-known position built from
 * live tracking, logged location fixes or the saved place. The setters change only the editor's
 * copies, and only while active is true; setPlace, setCategory and flushPending can re-guess the
 * activity through q() and g(). save() and the delete and merge methods copy the edited state into
 * a TimeslotEditor action and call saveChanges(). finish() records how long the edit took and
 * unlinks the episode. Static edit-timing fields and the shared CalendarDate.utcCalendar are
 * common to all instances.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.ActivityCache;
import com.galvivo.ui.DialogHelper;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.ConfigLoader;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Initializer;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.learning.classifier.NameClassifier;
import com.galvivo.model.Activity2;
import com.galvivo.model.AssetReader;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.Episode;
import com.galvivo.model.LocationFix;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.location.schedule.TimeRule;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.LocationTracker;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.AppComponents;
import java.util.ArrayList;

/**
 * Holds the state of one Episode while it is edited. Changes collect in these fields and are
 * applied only by the TimeslotEditor actions built in a() and save().
 */
public class TimeslotEditor2 {
   /**
    * Shared by all instances. Each new editor restarts it and finish() clears it.
    */
   public static long editStartMillis;
   /**
    * When true, a() never sets askConfirm on the action, whatever the slot's elapsed time.
    */
   public static boolean skipDelay;
   /**
    * Shared across editors: the activity id a delete last saw while it had no update timestamp and
    * zero use count. A second such delete of the same id sets hasConflict.
    */
   private static long lastClassifiedId;
   public boolean active;
   public int slotCount;
   public AssetReader sourceRef;
   public boolean tutorialActive;
   public boolean rebuilt;
   /**
    * pendingRefresh and suppressPrompt each block the classify prompt in setActivity().
    */
   public boolean pendingRefresh = false;
   public boolean suppressPrompt = false;
   public boolean nameSet = false;
   public boolean dirty = false;
   public boolean nameChanged = false;
   public boolean edited = false;
   public boolean hasLocation = false;
   /**
    * Passed to the classify dialog; its ready flag becomes action.keepSelfLink in save().
    */
   public AssetReader promptListener = new AssetReader();
   public boolean timeChanged = false;
   public boolean classChanged = false;
   public boolean placeChanged = false;
   /**
    * Set by a user activity choice, by m(), or by setEvent() through setActivity(). Once set with
    * a named activity, q() stops re-guessing, and save() marks the activity as changed.
    */
   public boolean suppressRedirect = false;
   public boolean detailsChanged = false;
   public boolean changed = false;
   public boolean categoryChanged = false;
   public Episode timeslot;
   public boolean isNew;
   public boolean isCurrent;
   /**
    * initialStart and initialEnd keep the times read at open. save() compares them with
    * startMillis and endMillis to set overwrite and isComputed.
    */
   public long initialStart;
   public long startMillis;
   public long initialEnd;
   public long endMillis;
   public boolean alreadyFlagged;
   /**
    * The constructor replaces a null lookup with a blank object for place, category, activity,
    * pendingActivity and label, so later name and id checks find an object.
    */
   public Place place;
   public NameRecord category;
   public Activity2 activity;
   /**
    * Secondary activity, saved as secondaryActivityId; changed through m() and cleared by
    * setActivity() when it matches the new primary name.
    */
   public Activity2 pendingActivity;
   /**
    * Group id used to look up label. It is taken from explicitCategoryId, or from the activity's
    * group when that is 0.
    */
   public long activityId;
   public Category label;
   /**
    * Calendar event id. It starts as the slot's placeId, is set by setEvent() and cleared by
    * flushPending(). save() sends it as nodeId and compares it with timeslot.placeId.
    */
   public long classificationId;
   /**
    * Position used when save() or resolvePlaceId() inserts a new place. hasLocation tells whether
    * the constructor found one.
    */
   public double latitude;
   public double longitude;
   public float accuracy;

   /**
    * Builds the edit snapshot. The episode points back to this editor through sessionMarker until
    * finish() clears it.
    */
   public TimeslotEditor2(Episode timeslot, boolean isNew) {
      AppComponents.analytics.logEvent("APP_NAV", "timeslot_edit");
      DataStore.incrementEventCount(ReportBuilder.cleanResult);
      this.timeslot = timeslot;
      timeslot.sessionMarker = this;
      this.isNew = isNew;
      // A new slot is marked closed, so it is treated as current from here on.
      if (isNew) {
         timeslot.closed = true;
         this.isCurrent = true;
      }

      if (this.timeslot.closed) {
         this.isCurrent = true;
      }

      if (this.isCurrent) {
         // Runs only for current slots, before the tracker position is read further down.
         LocationScheduler.checkNextLocation();
      }

      // Each editor restarts the shared edit clock, so a second open editor resets the first one's
      // timing.
      editStartMillis = System.currentTimeMillis();
      if (this.timeslot != null) {
         this.startMillis = this.initialStart = this.timeslot.startTime;
         long end = this.timeslot.getEndTime(ReportBuilder.cleanResult);
         this.initialEnd = end;
         this.endMillis = end;
         // A zero-length slot that is not new is flagged on open. alreadyFlagged later feeds
         // action.isComputed, disables learning and clears isSynced in save().
         if (this.timeslot.inProgress) {
            this.alreadyFlagged = true;
         } else if (this.startMillis == end && !this.isNew) {
            this.timeslot.inProgress = true;
            this.alreadyFlagged = true;
         }

         // Place is keyed by numberId and the room record by eventTime. Blank fallbacks keep later
         // name checks from failing.
         this.place = PlaceCache.getById(this.timeslot.numberId);
         if (this.place == null) {
            this.place = new Place("");
         }

         this.category = DataStore.getRoom(this.timeslot.eventTime);
         if (this.category == null) {
            this.category = new NameRecord(this.timeslot.numberId, "");
         }

         this.activity = ActivityCache.getActivity(this.timeslot.activityId);
         if (this.activity == null) {
            this.activity = new Activity2("");
         }

         this.pendingActivity = ActivityCache.getActivity(this.timeslot.secondaryActivityId);
         if (this.pendingActivity == null) {
            this.pendingActivity = new Activity2("");
         }

         this.activityId = this.timeslot.explicitCategoryId;
         if (this.activityId == 0L) {
            this.activityId = ActivityCache.getGroupId(this.timeslot.activityId);
         }

         this.label = DataStore.getCategory(this.activityId);
         if (this.label == null) {
            this.label = new Category("");
         }

         this.classificationId = this.timeslot.placeId;
         // The slot the dispatcher is currently tracking counts as open even when it is not new.
         if (this.timeslot == ActivityDispatcher.current) {
            this.timeslot.closed = true;
         }

         // isCurrent is recomputed from closed. Both new slots and ActivityDispatcher.current have closed
         // set to true above, so both count as current.
         this.isCurrent = this.timeslot.closed;
         if (this.isCurrent) {
            // Live tracker position. Coordinates of exactly 0.0 and 0.0 are treated as missing,
            // and the saved place's coordinates are used instead, while accuracy keeps the
            // tracker's last value.
            this.latitude = LocationTracker.getLatitude();
            this.longitude = LocationTracker.getLongitude();
            this.accuracy = LocationTracker.lastAccuracy;
            if (this.latitude == 0.0 && this.longitude == 0.0) {
               long placeId = this.timeslot.numberId;
               if (placeId != 0L) {
                  Place savedPlace = PlaceCache.getById(placeId);
                  if (savedPlace != null) {
                     this.latitude = savedPlace.latitude;
                     this.longitude = savedPlace.longitude;
                  }
               }
            }

            this.hasLocation = true;
            // Both end values are set to now, so the open slot is edited up to this moment and the
            // change alone does not count as a time edit in save().
            this.endMillis = this.initialEnd = System.currentTimeMillis();
            DebugLog.enabled = true;
            DebugLog.log("current edit");
         } else {
            // For a past slot, the fixes come from the in-memory GeolocationLog when sourceType
            // equals ReportBuilder.cleanResult, otherwise from DataStore with sourceType given as
            // both arguments.
            int source = this.timeslot.sourceType;
            long start = this.initialStart;
            long end2 = this.initialEnd;
            ArrayList<LocationFix> fixes;
            if (source == ReportBuilder.cleanResult) {
               fixes = GeolocationLog.locations;
            } else {
               fixes = DataStore.getLocationsByRange(source, source);
            }

            LocationFix fix;
            if (fixes != null) {
               LocationFix startFix = null;
               LocationFix endFix = null;
               // First pass, using fixes inside [start, end2]: startFix is the first fix whose
               // updateTime falls in the range, and endFix is the last whose time does. For a slot
               // from 10:00 to 11:00 with A (9:50–10:10) and B (10:30–10:40), startFix is A and
               // endFix is B.
               for (LocationFix candidate : fixes) {
                  long candidateEnd = candidate.updateTime;
                  if (candidateEnd >= start && candidateEnd <= end2 && startFix == null) {
                     startFix = candidate;
                  }

                  long candidateStart = candidate.time;
                  if (candidateStart >= start && candidateStart <= end2) {
                     endFix = candidate;
                  }
               }

               // no fix inside the slot: take or interpolate the fixes around its bounds
               if (startFix == null && endFix == null) {
                  LocationFix previous = null;
                  for (LocationFix candidate : fixes) {
                     // A fix spanning the slot start becomes startFix outright, and later spanning
                     // fixes replace it. Otherwise the first fix starting after start is used. It
                     // is interpolated with the previous fix when that one ended no more than
                     // 300000 ms before it, or when it starts at or after the slot end.
                     if (candidate.time > start || candidate.updateTime < start) {
                        long candidateStart = candidate.time;
                        if (candidateStart > start && startFix == null) {
                           if (previous != null && (previous.updateTime >= candidateStart - 300000L || candidateStart >= end2)) {
                              startFix = new LocationFix(previous.type, previous.startTime);
                              long nextStart = candidate.time;
                              long previousEnd = previous.updateTime;
                              double gap = nextStart - previousEnd;
                              // Linear weights over the gap between the previous fix's end and the
                              // next fix's start; they sum to 1. With previous ending at 10:00,
                              // next starting at 10:04 (gap 240000 ms) and the slot starting at
                              // 10:01, previousWeight is 0.75 and nextWeight is 0.25, so the
                              // result is 0.25 of the next fix plus 0.75 of the previous one.
                              double previousWeight = (nextStart - start) / gap;
                              double nextWeight = (start - previousEnd) / gap;
                              double previousLatitude = previous.latitude * previousWeight;
                              startFix.latitude = candidate.latitude * nextWeight + previousLatitude;
                              double previousLongitude = previousWeight * previous.longitude;
                              startFix.longitude = nextWeight * candidate.longitude + previousLongitude;
                              startFix.accuracy = Math.max(previous.accuracy, candidate.accuracy);
                           } else {
                              startFix = candidate;
                           }
                        }
                     } else {
                        startFix = candidate;
                     }

                     // The end side mirrors the start side but has no clause for fixes past the
                     // slot. If the gap is longer than 300000 ms and the previous fix ended at or
                     // after the slot start, that previous fix is taken whole.
                     if (candidate.time > end2 || candidate.updateTime < end2) {
                        long candidateStart = candidate.time;
                        if (candidateStart > end2 && endFix == null) {
                           if (previous != null && previous.updateTime >= candidateStart - 300000L) {
                              endFix = new LocationFix(previous.type, previous.startTime);
                              long nextStart = candidate.time;
                              long previousEnd = previous.updateTime;
                              double gap = nextStart - previousEnd;
                              // If previous ends at 11:58, the next fix starts at 12:02 and the
                              // slot ends at 12:00, each weight is 0.5 and endFix is the midpoint
                              // of the two.
                              double previousWeight = (nextStart - end2) / gap;
                              double nextWeight = (end2 - previousEnd) / gap;
                              double previousLatitude = previous.latitude * previousWeight;
                              endFix.latitude = candidate.latitude * nextWeight + previousLatitude;
                              double previousLongitude = previousWeight * previous.longitude;
                              endFix.longitude = nextWeight * candidate.longitude + previousLongitude;
                              endFix.accuracy = Math.max(previous.accuracy, candidate.accuracy);
                           } else if (previous != null && previous.updateTime >= start) {
                              endFix = previous;
                           } else {
                              endFix = candidate;
                           }
                        }
                     } else {
                        endFix = candidate;
                     }

                     previous = candidate;
                  }
               }

               // Both ends are known: their midpoint is used. With accuracies of 40 and 60 m the
               // cutoff is 100/4 + 100 = 125 m. An 80 m spread gives accuracy 0, a 500 m spread
               // gives 150, and 10000 m or more discards the fix.
               if (startFix != null && endFix != null) {
                  long distance = GeneralUtils.distanceMeters(startFix.latitude, startFix.longitude, endFix.latitude, endFix.longitude);
                  fix = new LocationFix(startFix.type, startFix.startTime);
                  fix.latitude = (startFix.latitude + endFix.latitude) / 2.0;
                  fix.longitude = (startFix.longitude + endFix.longitude) / 2.0;
                  double accuracySum = startFix.accuracy + endFix.accuracy;
                  if (distance <= accuracySum / 4.0 + 100.0) {
                     fix.accuracy = 0.0;
                  } else if (distance >= 10000L) {
                     fix = null;
                  } else {
                     fix.accuracy = accuracySum / 2.0 + 100.0;
                  }
               } else if (startFix != null) {
                  fix = startFix;
               } else if (endFix != null) {
                  fix = endFix;
               } else {
                  fix = null;
               }
            } else {
               fix = null;
            }

            Place savedPlace = PlaceCache.getById(this.timeslot.numberId);
            double fixAccuracy;
            // Fallback order: a fix within 100 m accuracy; the saved place if it has non-zero
            // coordinates; any fix (accuracy left unchanged); the live tracker if the slot ended
            // within the last 3600000 ms; otherwise no location.
            if (fix != null && (fixAccuracy = fix.accuracy) <= 100.0) {
               this.latitude = fix.latitude;
               this.longitude = fix.longitude;
               this.accuracy = (float) fixAccuracy;
               this.hasLocation = true;
            } else if (savedPlace != null && (savedPlace.latitude != 0.0 || savedPlace.longitude != 0.0)) {
               this.latitude = savedPlace.latitude;
               this.longitude = savedPlace.longitude;
               this.hasLocation = true;
            } else if (fix != null) {
               this.latitude = fix.latitude;
               this.longitude = fix.longitude;
               this.hasLocation = true;
            } else if (this.initialEnd >= System.currentTimeMillis() - 3600000L) {
               this.latitude = LocationTracker.getLatitude();
               this.longitude = LocationTracker.getLongitude();
               this.hasLocation = true;
            } else {
               this.latitude = 0.0;
               this.longitude = 0.0;
               this.hasLocation = false;
            }
         }
      }

      ActivityRegistry.preferences = timeslot;
   }

   /**
    * Shared by delete, mergeBefore and mergeAfter, which pass operation codes 62, 64 and 65. It
    * builds a delete-mode TimeslotEditor action and submits it at once. askConfirm is set only
    * when the slot lasted over 3600000 ms, is not inProgress and skipDelay is false.
    */
   private void a(int operation, boolean merge, boolean mergeAll, Runnable onDone, boolean askClassification) {
      this.changed = true;
      TimeslotEditor action = new TimeslotEditor(this.timeslot, onDone, null);
      action.inDeleteMode = true;
      action.canMerge = merge;
      action.mergeWithAbove = mergeAll;
      action.deleteStatus = operation;
      action.askConfirm = this.timeslot.elapsedTime > 3600000L && !this.timeslot.inProgress && !skipDelay;
      action.deleteTime = this.timeslot.activityId;
      Activity2 current = ActivityCache.getActivity(action.deleteTime);
      // Only a delete asks this. It applies to a phone or computer slot whose activity has type 1
      // or 2, no update timestamp and zero use count. If activity 7 meets this, the first delete
      // stores 7, and a later delete of 7 still meeting it sets hasConflict.
      if (askClassification && (this.timeslot.phoneType || this.timeslot.computerType) && this.timeslot.activityId != 0L && current != null && (current.type == 1 || current.type == 2)) {
         ActivityCache.getName(this.timeslot.activityId);
         if (this.timeslot.activityId == lastClassifiedId && current.updateTimestamp == 0L && current.useCount == 0) {
            action.hasConflict = true;
         } else if (current.updateTimestamp == 0L && current.useCount == 0) {
            lastClassifiedId = this.timeslot.activityId;
         }
      }

      // Linked updates are requested for current or still-closed slots.
      action.updateLinked = this.isCurrent || this.timeslot.closed;
      action.saveChanges();
   }

   /**
    * Static entry point: opens the episode in the timeline, then refreshes ActivityDispatcher.current.
    */
   public static void onEnter(long episodeId) {
      // Static and independent of any editor instance: the day is saved before the input event is
      // added and the dispatcher's current slot is refreshed.
      TimeslotSave.saveDay(ReportBuilder.cleanResult, "Activity entered");
      AppComponents.analytics.logEvent("APP_NAV", "CurrentShortcut");
      ActivityDispatcher.addInputEvent(episodeId, "timeline");
      Timeslots.updateStateFrom(ActivityDispatcher.current);
   }

   public void delete(Runnable onDone) {
      AppComponents.analytics.logEvent("APP_NAV", "EditDelete");
      // changed is set even when there is no timeslot and nothing is submitted.
      this.changed = true;
      if (this.timeslot != null) {
         this.a(62, false, false, onDone, true);
      }

   }

   public int getEditHour() {
      // zoneOffset is added before reading and subtracted after writing in setEndTime() and setStartTime(), so hour
      // and minute are read in the slot's own shifted clock. Fields 11 and 12 are
      // Calendar.HOUR_OF_DAY and Calendar.MINUTE.
      CalendarDate.utcCalendar.setTimeInMillis(this.endMillis + this.timeslot.zoneOffset);
      return CalendarDate.utcCalendar.get(11);
   }

   public int getEditMinute() {
      // Each of these getters resets the shared utcCalendar before reading. The minute and start
      // variants use the same offset shift as getEditHour().
      CalendarDate.utcCalendar.setTimeInMillis(this.endMillis + this.timeslot.zoneOffset);
      return CalendarDate.utcCalendar.get(12);
   }

   public int getStartHour() {
      CalendarDate.utcCalendar.setTimeInMillis(this.startMillis + this.timeslot.zoneOffset);
      return CalendarDate.utcCalendar.get(11);
   }

   public int getStartMinute() {
      CalendarDate.utcCalendar.setTimeInMillis(this.startMillis + this.timeslot.zoneOffset);
      return CalendarDate.utcCalendar.get(12);
   }

   /**
    * Returns a guessed activity for the current place and room, or a blank unsaved Activity2 when
    * no source yields an id.
    */
   public Activity2 g() {
      long guessedId;
      // A history guess runs only for locked, split or inProgress slots. The clone gets the edited
      // place and room ids and has its activity, phone and computer flags, placeId and moveType
      // cleared before computeTimeslotLenient looks at it.
      if (this.timeslot != null && (this.timeslot.locked || this.timeslot.split || this.timeslot.inProgress)) {
         Episode copy = this.timeslot.clone();
         copy.numberId = this.place.id;
         copy.eventTime = this.category.id;
         copy.activityId = 0L;
         copy.split = false;
         copy.phoneType = false;
         copy.computerType = false;
         copy.placeId = 0L;
         copy.moveType = 0;
         guessedId = Timeslots.computeTimeslotLenient(copy, true, true, true).activity;
         ActivityCache.getName(guessedId);
      } else {
         guessedId = 0L;
      }

      // Each source is tried only while no id has been found: history, then the suggester for the
      // place's foursquareCategory, then the one for its sourceId, then the name classifier. Without any
      // match a blank, unsaved activity is returned.
      if (guessedId == 0L && this.place.name != null && !this.place.name.isEmpty() && this.place.foursquareCategory != null && !this.place.foursquareCategory.isEmpty()) {
         TimeRule suggester = Initializer.getRuleForCategory(this.place.foursquareCategory);
         if (suggester != null) {
            // Rules are asked for ids by the slot's durationSeconds, and only the first id
            // returned is used.
            ArrayList<Long> ids = suggester.getIds(this.timeslot.durationSeconds);
            suggester.getClass().getName();
            ids.toString();
            if (ids.size() > 0) {
               guessedId = ids.get(0);
               ActivityCache.getName(guessedId);
            }
         }
      }

      if (guessedId == 0L && this.place.name != null && !this.place.name.isEmpty() && this.place.sourceId != 0) {
         TimeRule suggester = ConfigLoader.getRuleForSource(this.place.sourceId);
         if (suggester != null) {
            ArrayList<Long> ids = suggester.getIds(this.timeslot.durationSeconds);
            suggester.getClass().getName();
            ids.toString();
            if (ids.size() > 0) {
               guessedId = ids.get(0);
               ActivityCache.getName(guessedId);
            }
         }
      }

      if (guessedId == 0L && this.place.name != null && !this.place.name.isEmpty() && this.timeslot != null) {
         // Last source: the classifier scores the place name and room name for the slot duration.
         ArrayList<Long> ids = NameClassifier.suggest(this.place.name, this.category.name, this.timeslot.durationSeconds);
         ids.toString();
         if (ids.size() > 0) {
            guessedId = ids.get(0);
            ActivityCache.getName(guessedId);
         }
      }

      if (guessedId == 0L) {
         return new Activity2("");
      } else {
         return ActivityCache.getActivity(guessedId);
      }
   }

   public boolean setActivity(Activity2 newActivity, boolean userChoice) {
      // Names are trimmed, and null becomes empty, even when the editor is inactive and the call
      // returns false.
      if (newActivity != null) {
         if (newActivity.name == null) {
            newActivity.name = "";
         } else {
            newActivity.name = newActivity.name.trim();
         }

         if (this.activity.name == null) {
            this.activity.name = "";
         }

         if (this.active && this.timeslot != null) {
            this.suppressRedirect = this.suppressRedirect || userChoice;
            long previousId = this.activity.id;
            this.activity = newActivity;
            // The group and label are re-derived from the new activity, with a blank label when
            // none is stored.
            this.activityId = ActivityCache.getGroupId(newActivity.id);
            this.label = DataStore.getCategory(this.activityId);
            if (this.label == null) {
               this.label = new Category("");
            }

            // When the secondary activity has the same non-empty name, it is cleared through m(),
            // which also sets suppressRedirect.
            if (!this.pendingActivity.name.isEmpty() && this.pendingActivity.name.equals(newActivity.name)) {
               this.m(new Activity2(""));
            }

            if (userChoice) {
               long newId = this.activity.id;
               boolean askClassify = false;
               // The prompt needs a user choice that replaces one saved activity with a different
               // one. The old activity must have no group, be a primary type and belong to a phone
               // or computer slot. For example, replacing ungrouped app 12 with 30 asks whether to
               // classify 12 into 30.
               if (this.timeslot != null
                  && AppConstants.isClassificationEnabled()
                  && previousId != 0L
                  && newId != 0L
                  && previousId != newId
                  && !this.pendingRefresh
                  && !this.suppressPrompt
                  && ActivityCache.getGroupId(previousId) == 0L
                  && (this.timeslot.phoneType || this.timeslot.computerType)
                  && ActivityCache.isPrimaryType(previousId)) {
                  askClassify = true;
               }

               if (askClassify) {
                  String question = "Do you want to classify " + ActivityCache.getName(previousId) + " into " + ActivityCache.getName(this.activity.id) + " ? ";
                  String message;
                  // While preference 40 is false, the question comes with a longer explanation of
                  // classifications.
                  if (!Preferences.getBoolean(40)) {
                     message = question
                        + "\n\nYou can classify an activity into another one : it will disappear from your history. This can help reduce the noise from frequent activity changes, especially computer or phone apps.\n\nYou can add or remove classifications in the classification screen, which can be accessed from the timeline menu.";
                  } else {
                     message = question;
                  }

                  AppComponents.dialogHelper.showClassifyDialog(previousId, this.activity.id, null, message, this.promptListener);
               }
            }

            // Returns true whenever the activity was replaced, whether or not a prompt was shown.
            return true;
         }
      }

      return false;
   }

   public boolean setEvent(CalendarEventInstance event) {
      // An event with eventId 0 is first added to the calendar cache, even if the editor is
      // inactive.
      if (event != null && event.eventId == 0L) {
         CalendarCache.addCalendar(event);
      }

      if (this.active && event != null) {
         this.changed = true;
         // The event derives its activity from the current place id. A non-zero result is applied
         // as a user choice, so suppressRedirect becomes true.
         event.calculateActivityId(this.place.id);
         this.classificationId = event.eventId;
         if (event.activityId != 0L) {
            this.setActivity(ActivityCache.getActivity(event.activityId), true);
         }

         if (this.isCurrent) {
            // Only a current slot starts the event in CalendarStatus.
            CalendarStatus.startEvent(event, this.place.id);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Sets only the label: activityId and the activity stay as they are, and only a user choice
    * marks detailsChanged.
    */
   public boolean setTag(Category newLabel, boolean userChoice) {
      if (this.active && newLabel != null) {
         this.detailsChanged = this.detailsChanged || userChoice;
         this.label = newLabel;
         return true;
      } else {
         return false;
      }
   }

   public boolean setPlace(Place newPlace) {
      // classChanged is set on every accepted place. The room is reset to a blank NameRecord for
      // the new place id, through setCategory() as a non-user change.
      if (this.active && this.timeslot != null && newPlace != null) {
         this.classChanged = true;
         this.place = newPlace;
         this.setCategory(new NameRecord(newPlace.id, ""), false);
         // q() is checked again after setCategory() has already had its own chance to re-guess.
         if (this.q()) {
            this.setActivity(this.g(), false);
         }

         return true;
      } else {
         return false;
      }
   }

   public boolean setCategory(NameRecord newCategory, boolean userChoice) {
      if (this.active && this.timeslot != null && newCategory != null) {
         // Only a user choice sets placeChanged. categoryChanged needs a non-empty name, so the
         // blank room from setPlace() leaves it unset.
         this.placeChanged = this.placeChanged || userChoice;
         this.category = newCategory;
         if (newCategory.name != null && !newCategory.name.isEmpty()) {
            this.categoryChanged = true;
         }

         if (this.q()) {
            this.setActivity(this.g(), false);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Replaces the secondary activity. newActivity is dereferenced before any check, and every
    * accepted call sets suppressRedirect, even when clearing.
    */
   public boolean m(Activity2 newActivity) {
      if (newActivity.name == null) {
         newActivity.name = "";
      } else {
         newActivity.name = newActivity.name.trim();
      }

      if (this.pendingActivity.name == null) {
         this.pendingActivity.name = "";
      }

      if (this.active && this.timeslot != null) {
         this.suppressRedirect = true;
         this.pendingActivity = newActivity;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Merge variants pass merge true, forward mergeAll as mergeWithAbove, and skip the
    * classification check.
    */
   public void mergeAfter(boolean mergeAll, Runnable onDone) {
      AppComponents.analytics.logEvent("APP_NAV", "EditMergeAfter");
      this.changed = true;
      if (this.timeslot != null) {
         this.a(65, true, mergeAll, onDone, false);
      }

   }

   public void mergeBefore(boolean mergeAll, Runnable onDone) {
      AppComponents.analytics.logEvent("APP_NAV", "EditMergeBefore");
      this.changed = true;
      if (this.timeslot != null) {
         this.a(64, true, mergeAll, onDone, false);
      }

   }

   public void flushPending() {
      // Does nothing unless an event id is pending.
      if (this.classificationId != 0L) {
         this.changed = true;
         CalendarEventInstance currentEvent = CalendarStatus.currentEvent;
         CalendarEventInstance event = CalendarCache.findCalendar(this.classificationId);
         boolean important;
         if (event != null && event.recurring) {
            important = true;
         } else {
            important = false;
         }

         // The event dialog opens for new or current slots, for the event CalendarStatus is
         // running, or for a recurring event. It opens as current only for a new slot or the
         // running event. For example, a past slot with a recurring event that is not running
         // opens with false.
         if (this.isNew || this.isCurrent || currentEvent != null && currentEvent.eventId == this.classificationId || important) {
            long eventId = this.classificationId;
            boolean openAsCurrent;
            if (!this.isNew && (currentEvent == null || currentEvent.eventId != eventId)) {
               openAsCurrent = false;
            } else {
               openAsCurrent = true;
            }

            AppComponents.dialogHelper.showCalendarEventDialog(eventId, openAsCurrent);
         }

         // The pending id is cleared before any re-guess, so a later save() sends nodeId 0. The
         // activity is then re-guessed unless the user picked a saved one.
         this.classificationId = 0L;
         if (!this.suppressRedirect || this.activity.id == 0L) {
            this.setActivity(this.g(), false);
         }
      }

   }

   /**
    * Decides whether the activity may be replaced by a guess; checks run in order and the first
    * match wins.
    */
   public boolean q() {
      if (this.activity.id == 0L && this.activity.name.isEmpty()) {
         return true;
      } else if (this.suppressRedirect && !this.activity.name.isEmpty()) {
         return false;
      } else if (this.activity.id == 0L && !this.activity.name.isEmpty() || this.timeslot != null && this.timeslot.split) {
         return false;
      } else if (this.activity.id != 0L && PlaceGuesser.isGuessed(this.timeslot)) {
         return false;
      } else if (this.activity.type != 2 && this.activity.type != 1 && this.activity.type != 3 && this.activity.type != 4 && this.activity.type != 6) {
         // An unsaved named place or room always allows a guess.
         if (this.place.id == 0L && !this.place.name.isEmpty()) {
            return true;
         } else if (this.place.id == 0L && this.place.name != null && !this.place.name.isEmpty()) {
            return true;
         } else if (this.category.id == 0L && this.category.name != null && !this.category.name.isEmpty()) {
            return true;
         } else {
            // Otherwise a guess is allowed only when the activity is not already linked to this
            // place and room. With activity 5 and cached ids [5, 9] the answer is false; with [9]
            // it is true.
            return !TimeslotCache.getActivityIds(this.place, this.category).contains(this.activity.id);
         }
      } else {
         // transport and exercise activities are not re-guessed
         return false;
      }
   }

   /**
    * Resolves every edited reference to an id, creating records where the id is 0, fills a
    * TimeslotEditor action and submits it. Only the new place id is written back to the editor;
    * the other created ids are used only in the action.
    */
   public void save(boolean confirmed, boolean silent, boolean learn, Runnable onDone) {
      this.changed = true;
      if (this.timeslot != null) {
         TimeslotEditor action = new TimeslotEditor(this.timeslot, onDone, null);
         long placeId = this.place.id;
         if (placeId == 0L) {
            // The place is resolved first because the room lookup needs its id. The editor's
            // coordinates go into the new place even when the name is empty.
            placeId = PlaceCache.findOrInsert(this.place.name, this.latitude, this.longitude, this.accuracy, this.place.foursquareId, this.place.foursquareCategory, this.place.sourceId);
            this.place.id = placeId;
         }

         long categoryId = this.category.id;
         if (categoryId == 0L) {
            categoryId = DataStore.findOrCreateNewRoomId(placeId, this.category.name);
         }

         long newActivityId = this.activity.id;
         if (newActivityId == 0L) {
            newActivityId = ActivityCache.getOrCreateActivity(this.activity.name, false);
         }

         long secondaryId;
         // A secondary activity with id 0 and an empty name gives id 0, so no empty activity is
         // created.
         if (this.pendingActivity.id == 0L && !this.pendingActivity.name.isEmpty()) {
            secondaryId = ActivityCache.getOrCreateActivity(this.pendingActivity.name, false);
         } else {
            secondaryId = this.pendingActivity.id;
         }

         long labelId = this.label.categoryId;
         if (labelId == 0L) {
            labelId = DataStore.getOrCreateCategoryId(this.label.name);
         }

         if (this.tutorialActive) {
            // Home and work are matched case-insensitively before public or named places.
            if (GeneralUtils.sameTextIgnoreCase(this.place.name, "home")) {
               AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_PLACE", "home");
            } else if (GeneralUtils.sameTextIgnoreCase(this.place.name, "work")) {
               AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_PLACE", "work");
            } else if (this.place.foursquareCategory != null && !this.place.foursquareCategory.isEmpty()) {
               AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_PLACE", "public");
            } else if (this.place.sourceId != 0) {
               AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_PLACE", "public");
            } else if (this.place.name.isEmpty()) {
               AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_PLACE", "empty");
            } else {
               AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_PLACE", "other");
            }
         }

         action.valid = true;
         // True when the slot was flagged or any time or id differs from the stored episode, but
         // never when the end is before the start. For example, an edit to 10:00–9:30 gives false.
         action.isComputed = (this.alreadyFlagged
               || this.initialStart != this.startMillis
               || this.initialEnd != this.endMillis
               || this.timeslot.numberId != placeId
               || this.timeslot.eventTime != categoryId
               || this.timeslot.activityId != newActivityId
               || this.timeslot.secondaryActivityId != secondaryId
               || this.timeslot.placeId != this.classificationId)
            && this.endMillis >= this.startMillis;
         // The silent argument feeds linkNext and confirmed feeds linkPrevious.
         action.linkNext = silent;
         action.linkPrevious = confirmed;
         action.isNew = this.isNew;
         action.isExtended = this.isCurrent;
         action.startTime = this.startMillis;
         action.endTime = this.endMillis;
         action.splitCount = this.slotCount;
         // The stored place, room and activity ids are sent next to the resolved new ones.
         action.trackId = this.timeslot.numberId;
         action.priority = this.timeslot.eventTime;
         action.sourceId = this.timeslot.activityId;
         action.parentId = placeId;
         action.groupId = categoryId;
         action.timeslotId = newActivityId;
         action.sequence = secondaryId;
         action.linkedId = labelId;
         action.nodeId = this.classificationId;
         action.keepSelfLink = this.promptListener.ready;
         action.reader = this.sourceRef;
         action.overwrite = this.initialStart != this.startMillis || this.initialEnd != this.endMillis;
         // Needs a non-zero new activity. Then a user redirect, a locked or split slot, or any
         // change of primary or secondary id counts as a change.
         action.activityChanged = newActivityId != 0L
            && (this.suppressRedirect
               || this.timeslot.locked
               || this.timeslot.split
               || this.timeslot.activityId != newActivityId
               || this.timeslot.secondaryActivityId != secondaryId);
         // action.isPersisted is assigned only when learning is requested and the slot was not flagged,
         // so any other value comes from TimeslotEditor itself.
         if (learn && !this.alreadyFlagged) {
            action.isPersisted = (this.isNew || this.isCurrent) && newActivityId != 0L && !ActivityCache.isExcluded(newActivityId);
         }

         // Flagged slots are submitted with isSynced false.
         action.isSynced = !this.alreadyFlagged;
         action.saveChanges();
      }
   }

   public void resolvePlaceId() {
      // Unlike save(), an unnamed place is not inserted here and keeps id 0.
      if (this.place != null && this.place.id == 0L && this.place.name != null && !this.place.name.isEmpty()) {
         this.place.id = PlaceCache.findOrInsert(this.place.name, this.latitude, this.longitude, this.accuracy, this.place.foursquareId, this.place.foursquareCategory, this.place.sourceId);
      }

   }

   /**
    * Replaces only hour and minute in the offset clock, so the date stays that of the old end. For
    * example, ending at 00:30 and setting 23:50 moves the end back almost a day.
    */
   public void setEndTime(int hour, int minute) {
      this.timeChanged = true;
      CalendarDate.utcCalendar.setTimeInMillis(this.endMillis + this.timeslot.zoneOffset);
      CalendarDate.utcCalendar.set(11, hour);
      CalendarDate.utcCalendar.set(12, minute);
      this.endMillis = CalendarDate.utcCalendar.getTimeInMillis() - this.timeslot.zoneOffset;
      // The end is capped at now. An end before the start is reset to now only for current or new
      // slots; on past slots it stays and save() will not mark it computed.
      if (this.endMillis > System.currentTimeMillis()) {
         this.endMillis = System.currentTimeMillis();
      } else if (this.endMillis < this.startMillis && (this.isCurrent || this.isNew)) {
         this.endMillis = System.currentTimeMillis();
      }

   }

   /**
    * The start is not clamped, so a start after the end is possible; save() then sends isComputed
    * false.
    */
   public void setStartTime(int hour, int minute) {
      this.timeChanged = true;
      CalendarDate.utcCalendar.setTimeInMillis(this.startMillis + this.timeslot.zoneOffset);
      CalendarDate.utcCalendar.set(11, hour);
      CalendarDate.utcCalendar.set(12, minute);
      this.startMillis = CalendarDate.utcCalendar.getTimeInMillis() - this.timeslot.zoneOffset;
   }

   public void finish() {
      // Elapsed edit time is added to the stored total under preference 54 and logged only when a
      // session is running and lasted at most 3600000 ms.
      if (editStartMillis != 0L && System.currentTimeMillis() - editStartMillis <= 3600000L) {
         long totalEditMillis = Preferences.getLong(54);
         Preferences.setLong(54, System.currentTimeMillis() + totalEditMillis - editStartMillis);
         AppComponents.analytics.logTimedEvent("TIMESLOT_EDIT", "duration", System.currentTimeMillis() - editStartMillis);
         DataStore.addEditDuration(ReportBuilder.cleanResult, System.currentTimeMillis() - editStartMillis);
      }

      // The shared clock is cleared even for longer sessions, which also ends timing for any other
      // open editor.
      editStartMillis = 0L;
      if (this.timeslot != null) {
         // Reopens the slot for tracking logic: closed is cleared even for current slots the
         // constructor had closed.
         this.timeslot.closed = false;
         this.timeslot.sessionMarker = null;
      }

   }

   /**
    * categoryChanged, nameChanged and edited are not counted. save() and the delete and merge
    * paths set changed, so this is true after any of them.
    */
   public boolean hasChanges() {
      return this.timeChanged || this.classChanged || this.placeChanged || this.suppressRedirect || this.detailsChanged || this.changed;
   }
}
