/*
 * Drives a user's correction of where a timeslot was spent, as a chain of steps that may each
 * pause on a dialog. An instance is set up through the constructor, setEditTarget, setInputPeriod
 * and optionally markForced. runCorrectionFlow then decides whether the phone was left behind and
 * hands off through a StartRunnable. calculateContext decides whether the user is at the target
 * now; calculateUpdateLocationDataGeoloc builds a LocationSuggestion and may ask about nearby or
 * distant places; updateLocationData applies everything to places, scans and timeslots and then
 * runs onDone. Each step reads the flags that earlier steps wrote (forgotten, currentContext,
 * locationSuggestion), and three static fields carry the last input across instances.
 */
package com.galvivo.config;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.cluster.DeviceTracker;
import com.galvivo.cluster.FastSaveManager;
import com.galvivo.cluster.Scan;
import com.galvivo.cluster.ScanCluster;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.LogRegistry;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.model.LocationFix;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.ui.ProgressDialogHelper;
import com.galvivo.model.Episode;
import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the inputs, intermediate flags and results of one correction; every step mutates the
 * instance, and the static steps receive it as their argument.
 */
public class TimeslotUpdate {

  /**
   * Target place chosen by the user; 0 means no place, which suppresses the geoloc dialogs and the
   * same-place or other-place scan moves.
   */
  public long currentPlaceId;
  Place currentPlace;
  public long currentRoomId;
  /**
   * Activity reference applied to corrected timeslots, used only when it is nonzero and
   * ActivityCache.isRegularType accepts it.
   */
  private long timeslotRef;
  private Runnable onDone;
  /**
   * Whether dialogs may be shown; when false, undecided cases take the non-asking answer:
   * forgotten true, context false, and no save prompt.
   */
  private boolean askable;
  /**
   * Set for add (type 1) and silent (type 2) starts; it lets updateLocationData apply scan and
   * timeslot updates even when roomChanged is false.
   */
  private boolean silentOrAdd;
  private long startTime;
  /**
   * True when the user is said to be in the place now; it loosens the forgotten threshold by 0.1,
   * adds 0.1 to the context score and supplies the editing weight.
   */
  private boolean currentlyIn;
  /**
   * True when the target place or room differs from the saved one, or after markForced.
   */
  private boolean roomChanged = false;
  public boolean silent;
  /**
   * Constructor type, labelled in the start log as 0 edit, 1 add and 2 silent.
   */
  private int startType;
  /**
   * Place the period was recorded with before the correction, set by setEditTarget; roomId below
   * is its room.
   */
  private long savedPlaceId;
  private long roomId;
  /**
   * Activity id that marks a locked timeslot as replaceable by timeslotRef during reassignment.
   */
  private long timeslotRoomId;
  private boolean hasEditPeriod;
  private Episode inputPeriod;
  /**
   * End of the input interval; when it and startTime are both nonzero, updateLocationData renames
   * the stay activity over that interval.
   */
  private long inputTimeEnd;
  /**
   * Range of linked episodes to reassign, ordered by start time; both bounds begin at the input
   * period, and calculateContext may widen them over neighbours.
   */
  private Episode firstToUpdate;
  private Episode lastToUpdate;
  private boolean hasInput;
  /**
   * Set by markForced; calculateContext then scores the user as present without weighing anything.
   */
  private boolean forced;
  /**
   * Result of calculateContext, saying whether the user is at the target right now; it gates the
   * geoloc sample, the scan-time stamp on the place and FastSaveManager.saveInput.
   */
  boolean currentContext;
  /**
   * Written by calculateUpdateLocationDataGeoloc or followLocation; null leaves the place's geoloc
   * untouched in updateLocationData.
   */
  LocationSuggestion locationSuggestion;
  double geoLatitude;
  double geoLongitude;
  float geoAccuracy;
  /**
   * Set only when currentContext holds and a nonzero fix is under ten minutes old.
   */
  private boolean hasGeoSample;
  // Result
  public String logSummary;
  /**
   * Saved place as looked up in setEditTarget; its recentCorrections count enlarges the context
   * score's divisor.
   */
  private Place placeBefore;
  private boolean locationDataUpdated;
  /**
   * True when the saved place exists and isGuessedType; it enables neighbour widening, the 48 hour
   * reassignment pass and the unused-place cleanup.
   */
  private boolean placeIsKnown;
  private boolean homogenous;
  /**
   * Result of runCorrectionFlow: the phone, not the user, was at the saved location. It skips
   * widening, the geoloc update and scan moves and forces the context to 0, while timeslots are
   * still reassigned.
   */
  boolean forgotten;
  /**
   * Number of scans moved or removed by the wifi correction, reported in logSummary.
   */
  private int roomCorrections;
  private boolean unusedPlaceCleaned;
  // temp
  private ArrayList<Scan> scans;
  /**
   * Scan pairs of the input interval and their summary, gathered in runCorrectionFlow and reused
   * by calculateContext as the reference scan for neighbours.
   */
  private Scan currentScan;

  // temp keep track between multiple calls
  private static long lastInputMillis;
  /**
   * Reset to 0 once three minutes have passed, or when a new input targets the same place and
   * room, so they only stop widening for a different recent input.
   */
  private static long lastInputPlaceId;
  private static long lastInputRoomId;

  /**
   * Proposed geoloc for the target place plus the prompt state that decides which save dialog, if
   * any, is shown.
   */
  static class LocationSuggestion {
    long nearbyPlaceId;
    double latitude;
    double longitude;
    int accuracy;
    int weight;            // suggested place weight
    private boolean anotherNearby;
    private boolean manyNearby;
    private boolean farAway;
    private long farPlaceId;
    private boolean shouldSave; // at least a prompt
    private String prompt;       // the prompt message
    String extraMessage;       // new name for the place, unless null
    String placeName;       // the suggested place name, unless null
    /**
     * Copied into Place.confirmed by updateLocationData; the prompting branches set it to true.
     */
    private boolean needsPrompt;
  }

  /**
   * A type other than 0, 1 or 2 leaves askable, silentOrAdd and currentlyIn false and startTime 0.
   * The place object is fetched once here, and later steps modify this instance and store it
   * through PlaceCache.update.
   */
  public TimeslotUpdate(int type, long currentPlaceId, long currentRoomId, long timeslotRef, Runnable onDone) {
    startType = type;
    if (type == 0) {
      this.askable = true;
    } else if (type == 1) {
      this.silentOrAdd = true;
      this.askable = true;
      this.currentlyIn = true;
      this.startTime = System.currentTimeMillis();
    } else if (type == 2) {
      this.silentOrAdd = true;
      this.askable = false;
      this.startTime = System.currentTimeMillis();
    }
    this.currentPlaceId = currentPlaceId;
    this.currentPlace = PlaceCache.getById(currentPlaceId);
    this.currentRoomId = currentRoomId;
    this.timeslotRef = timeslotRef;
    this.onDone = onDone;
  }

  /**
   * Call this after setEditTarget, which recomputes roomChanged from the ids and would otherwise
   * clear the forced value.
   */
  public void markForced() {
    forced = true;
    roomChanged = true;
  }

  /**
   * startTime here replaces the constructor's current time; the interval bounds the scan queries
   * and the stay rename.
   */
  public void setInputPeriod(Episode period, long startTime, long timeEnd, boolean currentlyIn) {
    hasInput = true;
    inputPeriod = period;
    firstToUpdate = period;
    lastToUpdate = period;
    this.startTime = startTime;
    this.inputTimeEnd = timeEnd;
    this.currentlyIn = currentlyIn;
  }

  /**
   * askable is overwritten with roomChanged, so an edit that keeps the same place and room shows
   * no dialog even for a type 0 start.
   */
  public void setEditTarget(long savedPlaceId, long roomId, long idForType, boolean silent) {
    hasEditPeriod = true;
    this.savedPlaceId = savedPlaceId;
    placeBefore = PlaceCache.getById(savedPlaceId);
    placeIsKnown = placeBefore != null && placeBefore.isGuessedType();
    this.roomId = roomId;
    timeslotRoomId = idForType;
    this.silent = silent;
    roomChanged = currentPlaceId != savedPlaceId || currentRoomId != roomId;
    askable = roomChanged;
  }

  /**
   * Logs the start, expires the static trackers, measures homogeneity and the forgotten ratio,
   * then runs r1 directly or after the forgotten dialog.
   */
  public void runCorrectionFlow() {
    String text;
    if (startType == 0)
      text = "00. Start Edit";
    else if (startType == 1)
      text = "00. Start Add";
    else if (startType == 2)
      text = "00. Start Silent";
    else text = "00. Start";

    text += " : ";
    if (savedPlaceId != 0) text += PlaceCache.nameOf(savedPlaceId);
    if (roomId != 0) text += ", " + DataStore.getRoomName(roomId);
    text += " > ";
    if (currentPlaceId != 0) text += PlaceCache.nameOf(currentPlaceId);
    if (currentRoomId != 0) text += ", " + DataStore.getRoomName(currentRoomId);
    LogRegistry.locationInputLog.log(text);
    if (inputPeriod == null) {
      LogRegistry.locationInputLog.log("- added");
    } else {
      text = "- period " + TimeFormatter.formatDateTime(inputPeriod.startTime, inputPeriod.zoneOffset, false) + " - "
          + TimeFormatter.formatDateTime(inputPeriod.getEndTime(ReportBuilder.cleanResult), inputPeriod.zoneOffset, false);
      LogRegistry.locationInputLog.log(text);
    }
    // An earlier input of three minutes or more (180000 ms) no longer counts as a neighbour
    // barrier.
    if (System.currentTimeMillis() - lastInputMillis >= 3 * 60 * 1000) {
      lastInputPlaceId = 0;
      lastInputRoomId = 0;
    }
    // Repeating the same target is not treated as a different earlier input, so neighbour widening
    // may cross its periods.
    if (lastInputPlaceId == currentPlaceId && lastInputRoomId == currentRoomId) {
      lastInputPlaceId = 0;
      lastInputRoomId = 0;
    }
    // r1 is created before the decision, so the direct path and the dialog path both receive the
    // same runnable.
    StartRunnable r1 = new StartRunnable(this);
    float forgottenRatio = 0;
    // Without an input period nothing is measured and forgottenRatio stays 0, so forgotten is
    // false.
    if (hasInput) {
      scans = DataMaintenance.getStatsPairs(startTime, inputTimeEnd);
      currentScan = ScanCluster.buildSummary(0, 0, scans);
      homogenous = calculateHomogenous(scans, currentScan);
      LogRegistry.locationInputLog.log("- homogenous = " + homogenous);
      // The ratio is computed only for a homogenous edit of a period that is not off, which truly
      // moves to another place or to another room with both rooms set, and whose target place has
      // a type other than -1.
      if (homogenous && hasEditPeriod && roomChanged && savedPlaceId != 0 && currentPlaceId != 0
          && (roomId != 0 && currentRoomId != 0 && currentRoomId != roomId || currentPlaceId != savedPlaceId)
          && inputPeriod != null && !inputPeriod.isOff() && currentPlace != null && currentPlace.type != -1) {
        forgottenRatio = calculateForgotten(currentPlaceId, currentRoomId, savedPlaceId, roomId, scans, currentScan);
      }
    }

    // When currentlyIn, the effective bar rises to 0.2. For example, a ratio of 0.15 asks or marks
    // forgotten when the user is not currently in, but passes as 0.05 <= 0.1 when currentlyIn.
    if ((currentlyIn ? forgottenRatio - 0.1f : forgottenRatio) <= 0.1f) {
      forgotten = false;
      r1.run();
    } else if (askable) {
      askForgotten(r1);
    } else {
      forgotten = true;
      r1.run();
    }
  }

  /**
   * Names both locations, using a room when its id is set and the place otherwise; both wordings
   * make the same dialog call with runnables built over r1, and only the button texts differ.
   */
  private void askForgotten(StartRunnable r1) {
    LogRegistry.locationInputLog.log("03. askForgotten");
    String title = "Correct location";
    String message = currentlyIn ? "Are you still in " : "Was your phone in ";
    String loc1 = roomId != 0 ? DataStore.getRoomName(roomId) : PlaceCache.nameOf(savedPlaceId);
    String loc2 = currentRoomId != 0 ? DataStore.getRoomName(currentRoomId) : PlaceCache.nameOf(currentPlaceId);
    message += loc2 + " ?";
    String msgPositive;
    String msgNegative;
    FlagOnRunnable flag1 = new FlagOnRunnable(this, r1);
    FlagOffRunnable flag2 = new FlagOffRunnable(this, r1);
    if (currentlyIn) {
      msgPositive = "Yes, I am in " + loc2;
      msgNegative = "No, I am in " + loc1;
      AppComponents.progressDialogHelper.showCustomDialog(title, message, msgNegative, msgPositive, flag1, flag2);
    } else {
      msgPositive = "Yes, my phone was in " + loc2;
      msgNegative = "No, I left my phone in " + loc1;
      AppComponents.progressDialogHelper.showCustomDialog(title, message, msgNegative, msgPositive, flag1, flag2);
    }
  }

  //////////////////////// CALCULATE PART ////////////////////////

  private float calculateForgotten(final long currentPlaceId, final long currentRoomId, final long savedPlaceId, final long roomId, ArrayList<Scan> scans, Scan summary) {
    // Scores the input summary against the scan groups of the saved and target locations, by room
    // when a room id is set. It returns 0 when preference 27 is off, when there are no scans, or
    // when the saved score is not higher; otherwise it returns the relative drop, e.g. 80 before
    // and 50 after give (80 - 50) / 50 = 0.6. A target score of 0 with a higher saved score
    // divides by zero in float and yields infinity.
    LogRegistry.locationInputLog.log("02. calculateForgotten");
    if (!Preferences.getBoolean(27)) return 0;
    if (scans.size() < 1) return 0;
    int scoreBefore;
    DeviceTracker smaBefore = ScanCache.getScanGroup(savedPlaceId);
    if (roomId != 0) {
      scoreBefore = smaBefore.averageScoreFor(roomId, summary);
    } else {
      scoreBefore = smaBefore.averageScore(summary);
    }
    int scoreAfter;
    DeviceTracker smaNow = ScanCache.getScanGroup(currentPlaceId);
    if (currentRoomId != 0) {
      scoreAfter = smaNow.averageScoreFor(currentRoomId, summary);
    } else {
      scoreAfter = smaNow.averageScore(summary);
    }
    LogRegistry.locationInputLog.log("checkForgotten old : " + scoreBefore);
    LogRegistry.locationInputLog.log("checkForgotten new : " + scoreAfter);
    if (scoreBefore <= scoreAfter) return 0;
    float ratio = (float) (scoreBefore - scoreAfter) / scoreAfter;
    LogRegistry.locationInputLog.log("checkForgotten ratio : " + ratio);
    return ratio;
  }

  /**
   * Judges whether the scans of the input interval resemble their own summary closely enough to be
   * treated as one location.
   */
  private boolean calculateHomogenous(ArrayList<Scan> scans, Scan summary) {
    LogRegistry.locationInputLog.log("01. calculateHomogenous");
    // Periods of three minutes or less, preference 27 switched off, or a summary count under 3 are
    // all accepted as homogenous.
    if (inputPeriod.updateElapsed(ReportBuilder.cleanResult) <= 3 * 60 * 1000) {
      return true; // short period
    }
    if (!Preferences.getBoolean(27)) return true;
    if (summary.count <= 1) return true;
    if (summary.count < 3) {
      // not enough data
      return true;
    }
    int sum = 0;
    int scanScore;
    int weak = 0;
    int index = 0;
    // Every scan adds to index; empty scans add nothing to sum but count as weak, which lowers the
    // average.
    for (Scan scan : scans) {
      if (scan.count > 0) {
        scanScore = summary.matchScore(scan);
        sum += scanScore;
        if (scanScore < 70) {
          weak += 1;
        }
      } else {
        weak += 1;
      }
      index++;
    }
    // Example: scores 80, 75, 65 and 50 average 270 / 4 = 67 with two weak, so the result is true,
    // while a third weak scan would make it false. The average uses integer division and is
    // truncated.
    if (index >= 3 && ( //
        sum / index < 60 //
            || weak > 2// if more than 2 of the samples 'match' at less than 70%, the whole thing is not homogenous
    )) {
      return false;
    } else if (index < 3 && index > 0 && sum / index < 70) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Writes currentContext, either directly or through a dialog. For a non-silent edit that changed
   * the place or room and was not forgotten, it first widens firstToUpdate and lastToUpdate over
   * neighbouring episodes.
   */
  static void calculateContext(TimeslotUpdate updater) {
    RefreshRunnable r1 = new RefreshRunnable(updater);

    Episode editedPeriod = null;
    if (updater.hasInput && updater.hasEditPeriod && updater.roomChanged && !updater.forgotten && !updater.silent) {
      long savedPlaceId = updater.savedPlaceId;
      long savedRoomId = updater.roomId;
      editedPeriod = updater.inputPeriod;
      boolean savedPlaceKnown = updater.placeIsKnown;
      Scan currentScan = updater.currentScan;
      LogRegistry.locationInputLog.log("04. calculateUpdatePeriod");
      Episode firstPeriod = editedPeriod;
      Episode lastPeriod = editedPeriod;
      // first, correct the homogenous period ?
      if (savedPlaceKnown && Preferences.getBoolean(27)) {
        if (lastInputPlaceId != 0) {
          LogRegistry.locationInputLog.log("Previous edit place " + PlaceCache.nameOf(lastInputPlaceId) + ", room " + DataStore.getRoomName(lastInputRoomId));
        }
        // Neighbours need a match of 50 when a saved place exists and 70 otherwise.
        int minProximity = 70;
        if (savedPlaceId != 0) {
          minProximity = 50;
        }
        // non matching periods may be crossed for up to 12 minutes on each side
        long remaining = 12 * 60 * 1000;
        // Walks backwards. Episodes at the saved place and room are absorbed into the range: those
        // of one minute or less without a check, longer ones only if their scan summary matches
        // currentScan at minProximity or more. Other episodes are crossed while their elapsed time
        // fits the budget; 5 and 6 minutes leave 1 minute, and a 3 minute episode then stops the
        // walk.
        Episode p = editedPeriod.previous;
        while (p != null) {
          if (lastInputPlaceId != 0 && p.numberId == lastInputPlaceId && p.eventTime == lastInputRoomId) {
            // avoid to 'cross' another input record
            LogRegistry.locationInputLog.log("Update period interrupted by previous input");
            p = null;
          } else {
            boolean skip = false;
            if (p.numberId == savedPlaceId && p.eventTime == savedRoomId) {
              skip = true;
              if (p.updateElapsed(ReportBuilder.cleanResult) > 1 * 60 * 1000) {
                ArrayList<Scan> list = DataMaintenance.getStatsPairs(p.startTime, p.getEndTime(ReportBuilder.cleanResult));
                if (list.size() > 0 && Preferences.getBoolean(27)) {
                  Scan summary = ScanCluster.buildSummary(0, 0, list);
                  int proximityForTimeslot = summary.matchScore(currentScan);
                  LogRegistry.locationInputLog.log("proximityForTimeslot = " + proximityForTimeslot);
                  skip = proximityForTimeslot >= minProximity;
                } else {
                  // With no scans, or preference 27 off, a matching episode is handled as
                  // non-matching and may still be crossed within the budget.
                  skip = false;
                }
              }
            }
            if (skip) {
              // Only absorbed episodes move the bounds; crossed ones never do.
              if (p.startTime >= lastPeriod.startTime) lastPeriod = p;
              if (p.startTime <= firstPeriod.startTime) firstPeriod = p;
              p = p.previous;
            } else if (p.elapsedTime <= remaining) {
              remaining -= p.elapsedTime;
              p = p.previous;
            } else {
              p = null;
            }
          }
        }
        // The forward walk gets a fresh 12 minute budget and follows the same rules.
        remaining = 12 * 60 * 1000;
        p = editedPeriod.next;
        while (p != null) {
          if (lastInputPlaceId != 0 && p.numberId == lastInputPlaceId && p.eventTime == lastInputRoomId) {
            // avoid to 'cross' another input record
            LogRegistry.locationInputLog.log("Update period interrupted by previous input");
            p = null;
          } else {
            boolean skip = false;
            if (p.numberId == savedPlaceId && p.eventTime == savedRoomId) {
              skip = true;
              if (p.updateElapsed(ReportBuilder.cleanResult) > 1 * 60 * 1000) {
                ArrayList<Scan> list = DataMaintenance.getStatsPairs(p.startTime, p.getEndTime(ReportBuilder.cleanResult));
                if (list.size() > 0 && Preferences.getBoolean(27)) {
                  Scan summary = ScanCluster.buildSummary(0, 0, list);
                  int proximity = summary.matchScore(currentScan);
                  LogRegistry.locationInputLog.log("proximity = " + proximity);
                  skip = proximity >= minProximity;
                } else {
                  skip = false;
                }
              }
            }
            if (skip) {
              if (p.startTime >= lastPeriod.startTime) lastPeriod = p;
              if (p.startTime <= firstPeriod.startTime) firstPeriod = p;
              p = p.next;
            } else if (p.elapsedTime <= remaining) {
              remaining -= p.elapsedTime;
              p = p.next;
            } else {
              p = null;
            }
          }
        }
      }
      LogRegistry.locationInputLog.log("Correct from " + TimeFormatter.formatDateTime(firstPeriod.startTime, firstPeriod.zoneOffset, false));
      LogRegistry.locationInputLog.log("Correct to " + TimeFormatter.formatDateTime(lastPeriod.getEndTime(ReportBuilder.cleanResult), lastPeriod.zoneOffset, false));
      // updateLocationData later walks these bounds from first to last through the next links.
      updater.firstToUpdate = firstPeriod;
      updater.lastToUpdate = lastPeriod;
    }
    // From here the context is scored for every correction, whether or not an edit range was
    // computed.
    boolean forgotten = updater.forgotten;
    Episode firstPeriod = updater.firstToUpdate;
    Episode lastPeriod = updater.lastToUpdate;
    boolean incidentSilent = updater.forced;
    // True when the last input picked the same place but a different room; it disables the geo
    // term below.
    boolean incidentSameTimeslot = lastInputPlaceId == updater.currentPlaceId && lastInputRoomId != updater.currentRoomId;
    boolean bInReference = updater.currentlyIn;
    Place savedPlace = updater.placeBefore;
    Place currentPlace = updater.currentPlace;

    LogRegistry.locationInputLog.log("05. calculateCurrentContext");
    float currentContext = 0;
    // Checked in order: forgotten gives 0, forced gives 1, no last period gives 1, a last period
    // whose room or place differs from PlaceTracker's gives 0, and the current dispatcher slot
    // started under two minutes ago gives 1. All other cases are weighed below.
    if (forgotten) {
      LogRegistry.locationInputLog.log("- forgotten");
      currentContext = 0;
    } else if (incidentSilent) {
      LogRegistry.locationInputLog.log("- force");
      // explicitly selected = easy
      currentContext = 1;
    } else if (lastPeriod == null) {
      LogRegistry.locationInputLog.log("- added");
      currentContext = 1;
    } else if (lastPeriod.eventTime != PlaceTracker.pendingPlaceId) {
      LogRegistry.locationInputLog.log("- not current room");
      currentContext = 0;
    } else if (lastPeriod.numberId != PlaceTracker.placeId) {
      LogRegistry.locationInputLog.log("- not current place");
      currentContext = 0;
    } else if (lastPeriod == ActivityDispatcher.current && ActivityDispatcher.current.startTime > System.currentTimeMillis() - 2 * 60 * 1000) {
      LogRegistry.locationInputLog.log("- recent current timeslot");
      currentContext = 1;
    } else {
      long latestTS = lastPeriod.getEndTime(ReportBuilder.cleanResult);
      float weightWifi = 0;
      float proximityWifi = 0;
      float weightGeo = 0;
      float proximityGeo = 0;
      float weightEditing = 0;
      float weightCorrection = 0;
      float weightTime = 0;
      float weight = 0;

      // wifi proximity
      {
        // Only a scan from the last 30 seconds is used. proximityWifi is the period's average
        // match score divided by 100, and the weight is 1 plus the larger of the average scan
        // count and the latest scan's count, scaled to 0..3 and capped at 3 from 12 upward. For
        // example, an average count of 5 and a latest count of 8 give 1 + 8 = 9 and a weight of 3
        // * 9 / 12 = 2.25.
        if (DebugLog.lastScan != null && DebugLog.lastScan.time > System.currentTimeMillis() - 30 * 1000) {
          int totalCount = 0;
          int totalScore = 0;
          ArrayList<Scan> scans = DataMaintenance.getStatsPairs(firstPeriod.startTime, latestTS);
          for (Scan e : scans) {
            totalCount++;
            totalScore += DebugLog.lastScan.matchScore(e);
            weightWifi += e.count;
          }
          if (totalCount > 0) {
            proximityWifi = totalScore / (totalCount * 100f);
            weightWifi = 1 + Math.max((float) weightWifi / totalCount, DebugLog.lastScan.count);
            if (weightWifi >= 12) {
              weightWifi = 3;
            } else {
              weightWifi = (3f * weightWifi) / 12;
            }
          } else {
            LogRegistry.locationInputLog.log("- no scans for period");
            proximityWifi = 0;
            weightWifi = 0;
          }
        }
      }
      // geoloc proximity
      {
        // Each fix scores 1 within 50 m, 0 from 75 m plus the current accuracy, and linearly in
        // between. With accuracy 30, maxRange is 105 and range 55, so a fix 80 m away scores 25 /
        // 55 = 0.45; fixes at 0,0 are ignored.
        if (!incidentSameTimeslot && (LocationTracker.getLatitude() != 0 || LocationTracker.getLongitude() != 0)) {
          int totalGeoCount = 0;
          float geoScore = 0;
          ArrayList<LocationFix> positions = DataStore.getLocationsInPeriod(firstPeriod.startTime, latestTS);
          int maxRange = 50 + 25 + (int) LocationTracker.lastAccuracy;
          int range = maxRange - 50;
          for (LocationFix lf : positions) {
            if (lf.latitude != 0 || lf.longitude != 0) {
              totalGeoCount++;
              long distance = GeneralUtils.distanceMeters(LocationTracker.getLatitude(), LocationTracker.getLongitude(), lf.latitude, lf.longitude);
              float score;
              if (distance <= 50d) {
                score = 1f;
              } else if (distance >= (long) maxRange) {
                score = 0f;
              } else {
                score = (maxRange - distance) / (float) range;
              }
              geoScore += score;
            }
          }
          if (totalGeoCount > 0) {
            proximityGeo = geoScore / totalGeoCount;
            // The weight falls linearly from 1 at 50 m accuracy to 0 at 200 m, so 125 m gives 75 /
            // 150 = 0.5.
            if (LocationTracker.lastAccuracy <= 50) {
              weightGeo = 1;
            } else if (LocationTracker.lastAccuracy >= 200) {
              weightGeo = 0;
            } else {
              weightGeo = (200f - LocationTracker.lastAccuracy) / (200f - 50f);
            }
          } else {
            LogRegistry.locationInputLog.log("- no geoloc for period");
            proximityGeo = 0;
            weightGeo = 0;
          }
        }
      }
      // edit flag
      {
        // Being currently in adds 2 to the numerator, but the matching divisor term is fixed at 1,
        // so this term can push the score above 1.
        if (bInReference) weightEditing = 2;
      }
      // TS end time
      {
        // A period still running counts fully. One that ended within 30 minutes while still
        // matching PlaceTracker decays linearly, e.g. 15 minutes ago gives 1 - 15 / 30 = 0.5.
        if (latestTS >= System.currentTimeMillis()) {
          weightTime = 1;
        } else if (latestTS >= System.currentTimeMillis() - 30 * 60 * 1000//
            && lastPeriod.numberId == PlaceTracker.placeId//
            && lastPeriod.eventTime == PlaceTracker.pendingPlaceId//
        ) {
          weightTime = 1f - (System.currentTimeMillis() - latestTS) / (float) (30 * 60 * 1000);
        }
      }

      // correction history
      {
        // Each place adds a tenth per recent correction, capped at 0.5, e.g. 3 and 7 corrections
        // give 0.3 + 0.5 = 0.8; this only enlarges the divisor and so lowers the score.
        if (savedPlace != null) {
          if (savedPlace.recentCorrections >= 5) {
            weightCorrection = 0.5f;
          } else {
            weightCorrection = savedPlace.recentCorrections / 10.0f;
          }
        }
        if (currentPlace != null) {
          if (currentPlace.recentCorrections >= 5) {
            weightCorrection += 0.5f;
          } else {
            weightCorrection += currentPlace.recentCorrections / 10.0f;
          }
        }
      }
      // combine weights
      {
        final float unfinishedActivityBonus = 1;
        final float timeEndBonus = 2;
        // Example: a wifi proximity of 0.5 at weight 3 with nothing else gives 1.5 / (3 + 0 + 2 +
        // 1 + 0) = 0.25, which answers no.
        weight = (proximityWifi * weightWifi + proximityGeo * weightGeo + timeEndBonus * weightTime + unfinishedActivityBonus * weightEditing);
        weight = weight / (weightWifi + weightGeo + timeEndBonus + unfinishedActivityBonus + weightCorrection);
        currentContext = weight;
        String log = "- weightedProximity = " + weight + " = ";
        if (weightWifi > 0) {
          log += "wifi " + proximityWifi + " * " + weightWifi + " + ";
        }
        if (weightGeo > 0) {
          log += "geo " + proximityGeo + " * " + weightGeo + " + ";
        }
        log += "current edit " + weightEditing + " + ";
        log += "time " + weightTime + " - ";
        log += "corrections " + weightCorrection;
        LogRegistry.locationInputLog.log(log);
      }
    }
    // The bonus applies after any branch, so a score of 0.45 becomes 0.55 for a user currently in
    // and lands in the asking band.
    if (updater.currentlyIn && !updater.forgotten) currentContext += 0.1f;

    // A score of 0.5 or below answers no and 0.9 or above answers yes; in between, a dialog whose
    // runnables wrap r1 asks when allowed, and otherwise the answer is no.
    if (currentContext <= 0.5f) {
      updater.currentContext = false;
      r1.run();
    } else if (currentContext >= 0.9f) {
      updater.currentContext = true;
      r1.run();
    } else {
      if (updater.askable) {
        String currentLocationTitle = updater.currentRoomId != 0 ? DataStore.getRoomName(updater.currentRoomId) : PlaceCache.nameOf(updater.currentPlaceId);
        EnableRunnable updateRunnable = new EnableRunnable(updater, r1);
        AppComponents.progressDialogHelper.showCurrentContextDialog("Are you still at " + currentLocationTitle + " right now ?", updateRunnable, new DisableRunnable(updater, r1));

      } else {
        updater.currentContext = false;
        r1.run();
      }
    }

  }

  /**
   * Builds the geoloc suggestion for the target place and, when it needs confirmation and asking
   * is allowed, shows one of three dialogs whose runnables wrap r; otherwise r runs directly. A
   * forgotten correction builds nothing and leaves locationSuggestion as it was.
   */
  static void calculateUpdateLocationDataGeoloc(TimeslotUpdate updater) {
    ReloadRunnable r = new ReloadRunnable(updater);

    if (!updater.forgotten) {
      if (updater.currentContext) {
        // The fix counts as fresh when the tracking service is running or the last check is under
        // ten minutes old.
        long calibrationTimestamp = LocationTracker.lastCheckTime;
        if (LocationTracker.serviceStarted) {
          calibrationTimestamp = System.currentTimeMillis();
        }
        double latitude = LocationTracker.getLatitude();
        double longitude = LocationTracker.getLongitude();
        float accuracy = LocationTracker.lastAccuracy;
        if (latitude != 0 || longitude != 0) {
          if (System.currentTimeMillis() - calibrationTimestamp < 10 * 60 * 1000) {
            updater.hasGeoSample = true;
            updater.geoLatitude = latitude;
            updater.geoLongitude = longitude;
            updater.geoAccuracy = accuracy;
          }
        }
      }

      long savedPlaceId = updater.savedPlaceId;
      Place place = updater.currentPlace;
      boolean hasGeoSample = updater.hasGeoSample;
      double latitude = updater.geoLatitude;
      double longitude = updater.geoLongitude;
      float accuracy = updater.geoAccuracy;
      boolean mainContext = updater.currentContext;

      LogRegistry.locationInputLog.log("06. calculateUpdateLocationDataGeoloc");
      LocationSuggestion ls = new LocationSuggestion();
      // No target place yields a null suggestion, so updateLocationData changes no place geoloc.
      if (place == null || place.id == 0) {
        LogRegistry.locationInputLog.log("0. No saved place");
        ls = null;
      } else {
        boolean hasSavedGeoloc = !(place.latitude == 0 && place.longitude == 0);
        int inputWeight = Place.accuracyRank(accuracy);
        // Weighted mean of the fix and the saved centre: saved weight 4 at 10.0 and input weight 2
        // at 10.3 give (10.3 * 2 + 10.0 * 4) / 6 = 10.1.
        if (hasGeoSample && hasSavedGeoloc) {
          // this is a normal update
          ls.weight = place.weight + inputWeight;
          ls.latitude = (latitude * inputWeight + place.latitude * place.weight) / ls.weight;
          ls.longitude = (longitude * inputWeight + place.longitude * place.weight) / ls.weight;
          ls.accuracy = place.radius;
        } else if (hasGeoSample) {
          LogRegistry.locationInputLog.log("0. No saved place geoloc");
          ls.weight = inputWeight;
          ls.latitude = latitude;
          ls.longitude = longitude;
          ls.accuracy = 25;
        } else if (hasSavedGeoloc) {
          LogRegistry.locationInputLog.log("0. No input geoloc");
          ls.weight = place.weight;
          ls.latitude = place.latitude;
          ls.longitude = place.longitude;
          ls.accuracy = place.radius;
        } else {
          LogRegistry.locationInputLog.log("0. No input and place geoloc");
          ls.weight = place.weight;
          ls.latitude = place.latitude;
          ls.longitude = place.longitude;
          ls.accuracy = place.radius;
        }
        // Starts from the place's confirmed flag, which the prompting branches below raise to
        // true.
        ls.needsPrompt = place.confirmed;
        // Without a fresh sample, shouldSave keeps its default false and no dialog follows.
        if (hasGeoSample) {
          long minDistance = Long.MAX_VALUE;
          String otherNames = "";
          long otherId = 0;
          int otherPlaces = 0;
          // Other places within the fix accuracy, capped at 100 m, are collected; the first entry
          // of the sorted map becomes otherId, and all their names are joined for the prompt.
          float allowedDistance = Math.min(accuracy, 100.0f);
          HashMap<Long, Long> nearbyIds = PlaceCache.nearbyIdsWithin(latitude, longitude, allowedDistance);
          for (Map.Entry<Long, Long> pair : GeneralUtils.sortLongsAsc(nearbyIds).entrySet()) {
            long candidateId = pair.getKey();
            long distance = pair.getValue();
            if (candidateId != place.id) {
              otherPlaces++;
              if (otherPlaces > 1) {
                otherNames += ", " + PlaceCache.nameOf(candidateId);
              } else {
                otherNames = PlaceCache.nameOf(candidateId);
                otherId = candidateId;
              }
              if (distance < minDistance) {
                minDistance = distance;
              }
            }
          }
          Place other = PlaceCache.getById(otherId);
          // A single nearby place of type 11, or of guessed type, is merged without a prompt
          // instead of being asked about.
          boolean isSpecial = other != null && (other.type == 11 || other.isGuessedType());
          // For a type -1 place: no neighbours resets accuracy to 25 and weight to the input rank,
          // one special neighbour is merged, and one other neighbour or several produce a prompt.
          if (place.type == -1) {
            if (otherPlaces == 0) {
              ls.shouldSave = false;
              ls.accuracy = 25;
              ls.weight = Place.accuracyRank(accuracy);
            } else if (otherPlaces == 1 && isSpecial) {
              PlaceCache.merge(otherId, place.id, place.type);
              String log = "Fusioning " + otherNames + " into " + place.name;
              LogRegistry.locationInputLog.log(log);
              PlaceHistoryLog.log(log);
            } else if (otherPlaces == 1) {
              // Is that a previous similar place ?
              ls.shouldSave = true;
              ls.anotherNearby = true;
              ls.nearbyPlaceId = otherId;
              ls.placeName = place.name;
              ls.needsPrompt = true;
              ls.prompt = "Are you sure you want to save the place " + place.name + " ? There is another place nearby : " + otherNames;
            } else {
              // Is that a previous similar place ?
              ls.shouldSave = true;
              ls.manyNearby = true;
              ls.needsPrompt = true;
              ls.prompt = "Are you sure you want to save the place " + place.name + " ? There are other places nearby : " + otherNames;
            }
          } else {
            // Both distances stay 0 when the place has no saved coordinates, so no far-away prompt
            // can arise.
            long distance = 0;
            long distance2 = 0;
            if (!(place.latitude == 0 && place.longitude == 0)) { // if has previous
              // geoloc
              distance = GeneralUtils.distanceMeters(place.latitude, place.longitude, latitude, longitude);
              // distance between previously saved place and new consolidated place
              distance2 = GeneralUtils.distanceMeters(place.latitude, place.longitude, ls.latitude, ls.longitude);
            }
            ls.accuracy = place.radius;
            // Example: radius 40, accuracy 20 and a consolidated shift of 100 m give 40 + min(50,
            // (100 - 20) / 2) = 80.
            if (distance2 > ls.accuracy && distance2 > accuracy) { // if what we have consolidated is too large, reduce it
              ls.accuracy += Math.min(50, (distance2 - accuracy) / 2);
            }

            // Only unconfirmed places prompt about a single neighbour.
            boolean askOtherPlaces = otherPlaces > 0 && place.confirmed == false; // there is another place nearby
            // A fix farther than twice the radius plus 25 plus the accuracy from the saved centre
            // asks whether the place moved, unless it is the place being edited; radius 40 and
            // accuracy 20 give a 125 m limit.
            boolean askAnchor = distance > place.radius * 2 + 25 + accuracy && savedPlaceId != place.id;
            if (askAnchor) {
              // Check if this is a move for a saved place
              LogRegistry.locationInputLog.log("Very far distance to ref = " + distance);
              ls.shouldSave = true;
              ls.farAway = true;
              ls.prompt = "Your position ";
              if (mainContext) {
                ls.prompt += "is";
              } else {
                ls.prompt += "was";
              }
              // The alternative new-place name pairs the place name with a reverse-geocoded label
              // for the fix.
              ls.placeName = place.name + " (" + ((DeviceInfoHelper) AppComponents.scheduler).reverseGeocode(latitude, longitude) + ")";
              ls.prompt += " " + distance + " meters away from your place " + place.name + ". Are you sure you want to save it as your existing place ?";
              ls.farPlaceId = place.id;
            } else if (otherPlaces == 1 && isSpecial && savedPlaceId != place.id) {
              PlaceCache.merge(otherId, place.id, place.type);
              String log = "Fusioning " + otherNames + " into " + place.name;
              LogRegistry.locationInputLog.log(log);
              PlaceHistoryLog.log(log);
            } else if (askOtherPlaces && otherPlaces == 1 && savedPlaceId != place.id) {
              LogRegistry.locationInputLog.log("askOtherPlaces && otherPlaces == 1");
              ls.shouldSave = true;
              ls.anotherNearby = true;
              ls.nearbyPlaceId = otherId;
              ls.placeName = place.name;
              ls.needsPrompt = true;
              ls.prompt = "Are you sure you want to save the place " + place.name + " ? There is another place nearby : " + otherNames;
            } else {
              ls.shouldSave = false;
            }
          }
        }
      }
      updater.locationSuggestion = ls;
    }

    // Every branch above that sets shouldSave also sets manyNearby, farAway or anotherNearby, so
    // reaching the dialogs always shows one of them.
    if (updater.locationSuggestion == null || !updater.locationSuggestion.shouldSave || !updater.askable || updater.currentPlaceId == 0) {
      r.run();
      return;
    }

    LogRegistry.locationInputLog.log("07. askUpdateLocationDataGeoloc");
    ConfirmRunnable r1 = new ConfirmRunnable(updater, r);
    FollowRunnable r3 = new FollowRunnable(updater, r);
    if (updater.locationSuggestion.manyNearby) {
      String prompt = updater.locationSuggestion.prompt;
      AppComponents.progressDialogHelper.showOkCancelDialog("Save place", prompt, r1, r3);
    } else if (updater.locationSuggestion.farAway) {
      // The far-away menu receives four runnables built over r: ConfirmRunnable, MoveRunnable,
      // NewPlaceRunnable and FollowRunnable.
      MoveRunnable r2 = new MoveRunnable(updater, r);
      NewPlaceRunnable r4 = new NewPlaceRunnable(updater, r);
      String prompt = updater.locationSuggestion.prompt;
      String farPlaceName = PlaceCache.nameOf(updater.locationSuggestion.farPlaceId);
      String newName = updater.locationSuggestion.placeName;
      AppComponents.progressDialogHelper.showMenuDialog("Save place", prompt, //
          farPlaceName, newName, r1, r2, r4, r3);
    } else if (updater.locationSuggestion.anotherNearby) {
      RenameRunnable r2 = new RenameRunnable(updater, r);
      String nearbyPlaceName = PlaceCache.nameOf(updater.locationSuggestion.nearbyPlaceId);
      String newPlaceName = updater.locationSuggestion.placeName;
      AppComponents.progressDialogHelper.showRenameDialog("Save place", updater.locationSuggestion.prompt, nearbyPlaceName, newPlaceName, r1, r2, r3);
    }
  }

  /**
   * Keeps following the location with the given suggestion; a null one drops the geoloc update,
   * so updateLocationData leaves the place as it is.
   */
  static void followLocation(TimeslotUpdate updater, LocationSuggestion suggestion) {
    updater.locationSuggestion = suggestion;
  }

/////////////////////////////////////// UPDATE PART ///////////////////////////////

  static void updateLocationData(TimeslotUpdate updater) {
    // Applies the settled decisions as the last step. It writes the place geoloc, corrects scans,
    // reassigns timeslots and may delete an unused place, then records this input in the static
    // trackers and runs onDone. Forgotten corrections skip the geoloc and stay-rename part.
    if (!updater.forgotten) {
      if (updater.currentPlace != null) {
        if (updater.locationSuggestion != null) {
          LogRegistry.locationInputLog.log("08. updateLocationDataGeoloc");
          updater.locationDataUpdated = true;
          Place place = updater.currentPlace;
          // Type promotion: -1 becomes 0. Types 5, 20 and 1 become 6, 21 and 2 when the target
          // equals the saved place, and 7, 22 and 3 otherwise; 8 becomes 9, and other types stay.
          if (place.type == -1) {
            place.type = 0;
          } else if (place.type == 5//
              && updater.currentPlaceId == updater.savedPlaceId) {
            place.type = 6;
          } else if (place.type == 5//
          ) {
            place.type = 7;
          } else if (place.type == 20 //
              && updater.currentPlaceId == updater.savedPlaceId) {
            place.type = 21;
          } else if (place.type == 20) {
            place.type = 22;
          } else if (place.type == 1 //
              && updater.currentPlaceId == updater.savedPlaceId) {
            place.type = 2;
          } else if (place.type == 1) {
            place.type = 3;
          } else if (place.type == 8) {
            place.type = 9;
          }
          LogRegistry.locationInputLog.log("- " + place.weight + " > " + updater.locationSuggestion.weight);
          LogRegistry.locationInputLog.log("- " + place.radius + " > " + updater.locationSuggestion.accuracy);
          LogRegistry.locationInputLog.log("- " + place.latitude + " > " + updater.locationSuggestion.latitude);
          LogRegistry.locationInputLog.log("- " + place.longitude + " > " + updater.locationSuggestion.longitude);
          LogRegistry.locationInputLog.log("- " + place.confirmed + " > " + updater.locationSuggestion.needsPrompt);
          // The suggestion replaces weight, radius, centre and confirmed outright, because it was
          // already blended with the old values when it was built.
          place.weight = updater.locationSuggestion.weight;
          place.radius = updater.locationSuggestion.accuracy;
          place.latitude = updater.locationSuggestion.latitude;
          place.longitude = updater.locationSuggestion.longitude;
          place.confirmed = updater.locationSuggestion.needsPrompt;

          // Only a user who is present stamps the place with the last scan time.
          if (updater.currentContext) {
            place.setTimestampCheck(DebugLog.getScanTime());
          }
          PlaceCache.update(place);
          if (updater.locationSuggestion.extraMessage != null) {
            PlaceCache.rename(updater.currentPlace.id, updater.locationSuggestion.extraMessage, updater.currentPlace.type);
          }
        }
      }
      if (updater.startTime != 0 && updater.inputTimeEnd != 0) {
        LogRegistry.locationInputLog.log("17 updateGeolocHistory");
        StayTracker.renameActivity(updater.savedPlaceId, updater.currentPlaceId, updater.startTime, updater.inputTimeEnd);
      }
    }
    // Scan and timeslot changes need a real or forced place or room change, or an add or silent
    // start.
    if (updater.roomChanged || updater.silentOrAdd) {

      // Scan correction needs a finished input period that is not off, from an edit that was not
      // forgotten.
      if (updater.roomChanged && !updater.forgotten && updater.inputPeriod != null && !updater.inputPeriod.isOff() && !updater.inputPeriod.inProgress) {
        LogRegistry.locationInputLog.log("13. updateWrongLocationDataWifi");

        // True when the target matches what PlaceTracker currently holds; the latest scan then
        // also feeds the closeness values below.
        boolean deviceSignatureChanged = updater.currentPlaceId == PlaceTracker.placeId && updater.currentRoomId == PlaceTracker.pendingPlaceId;
        long correctPlaceId = updater.savedPlaceId;
        long finalPlaceId = updater.currentPlaceId;
        long oldRoomId = updater.roomId;
        long newRoomId = updater.currentRoomId;
        Episode m = updater.inputPeriod;
        long startTs = m.startTime;
        long endTs = m.startTime + m.elapsedTime;
        String log = "correctPlaceRoom " + correctPlaceId + " " + finalPlaceId + " " + oldRoomId + " " + newRoomId;
        LogRegistry.locationInputLog.log(log);
        int correctedWrongLoc = 0;
        // Same place, different room, with all ids nonzero.
        if (finalPlaceId == correctPlaceId && newRoomId != oldRoomId && correctPlaceId != 0 && oldRoomId != 0 && newRoomId != 0) {
          // same place, different room
          ArrayList<Scan> scans = ScanCache.getScansForPeriod(correctPlaceId, oldRoomId);
          final Place place = PlaceCache.getById(correctPlaceId);
          if (place != null) {
            // The place gains two corrections and each room gains one on its type counter;
            // fAlreadyRoom records that the old room's counter was above 1 beforehand.
            place.recentCorrections += 2;
            PlaceCache.update(place);
          }
          boolean fAlreadyRoom = false;
          NameRecord alr = DataStore.getRoom(oldRoomId);
          if (alr != null) {
            fAlreadyRoom = alr.type > 1;
            alr.type += 1;
            DataStore.updateRoom(alr);
          }
          NameRecord lr = DataStore.getRoom(newRoomId);
          if (lr != null) {
            lr.type += 1;
            DataStore.updateRoom(lr);
          }
          DeviceTracker sma = ScanCache.getScanGroup(correctPlaceId);
          ArrayList<Long> times = new ArrayList<>();
          // Scans inside the interval that score above 60 for the new room are moved there; the
          // others are collected and removed after the loop.
          for (Scan wi : scans) {
            if (wi.time >= startTs && wi.time <= endTs) {// if scan in interval
              if (sma.averageScoreFor(newRoomId, wi) > 60) {
                ScanCache.trimScans(wi.time, finalPlaceId, newRoomId, 12);
                String msg = "correctPlaceRoom room Correcting period " + new Date(wi.time) + " (" + wi + ")";
                LogRegistry.locationInputLog.log(msg);
              } else {
                times.add(wi.time);
                String msg = "correctPlaceRoom room Removing period " + new Date(wi.time) + " (" + wi + ")";
                LogRegistry.locationInputLog.log(msg);
              }
              correctedWrongLoc++;
            }
          }
          for (long time : times) {
            ScanCache.removeScan(correctPlaceId, oldRoomId, time, false, "correctPlaceRoom in period");
          }
          // After any change, the cached location is invalidated and the old room's scans are
          // reloaded for the second pass.
          if (correctedWrongLoc > 0) {
            ScanCache.invalidateLocation(correctPlaceId);
            scans = ScanCache.getScansForPeriod(correctPlaceId, oldRoomId);
          }
          int oldRoomWeight = ScanCache.countScans(correctPlaceId, oldRoomId);
          // skip if not enough scans
          if (!fAlreadyRoom || oldRoomWeight >= ReportBuilder.computeItemHeight(correctPlaceId, true)) {
            // check new room not well recorded
            int newRoomWeight = ScanCache.countScans(finalPlaceId, newRoomId);
            int newRoomLimitGood = ReportBuilder.computeItemHeight(finalPlaceId, true);
            // computeRetryCount decides how many more old-room scans to move or remove, from both
            // counts and the new room's target size. This second pass only runs for a room not
            // corrected before or one holding enough scans.
            int notGoodCount = ReportBuilder.computeRetryCount(oldRoomWeight, newRoomWeight, newRoomLimitGood);
            log = "correctPlaceRoom room Change " + notGoodCount + " close scans from " + oldRoomWeight + ":";
            LogRegistry.locationInputLog.log(log);
            if (notGoodCount > 0) {
              HashMap<Scan, Integer> values = new HashMap<>(16);
              for (Scan e : scans) {
                // The value is the new-room score per unit of scan weight; with a matching
                // signature it is averaged with the latest scan match, e.g. 60 and 90 give 75.
                int value = (int) (sma.averageScoreFor(newRoomId, e) / e.weight());
                if (deviceSignatureChanged && DebugLog.lastScan != null) {
                  value = (value + e.matchScore(DebugLog.lastScan)) / 2;
                }
                if (value > 0) {
                  values.put(e, value);
                }
              }

              HashMap<Scan, Integer> sorted = GeneralUtils.sortEnumCountsDesc(values);
              // only the closest scan may be moved to the new room
              int highCorrections = 1;
              // At most one entry above 70 is moved. Later entries, and entries of 70 or less, are
              // removed while notGoodCount stays positive, and the rest are left alone.
              for (Scan key : sorted.keySet()) {
                if (highCorrections > 0 && sorted.get(key) > 70) {
                  String msg = "correctPlaceRoom room Correcting high proximity " + sorted.get(key) + " " + new Date(key.time) + " (" + key + ")";
                  LogRegistry.locationInputLog.log(msg);
                  ScanCache.trimScans(key.time, finalPlaceId, newRoomId, 12);
                  notGoodCount--;
                  correctedWrongLoc++;
                  highCorrections--;
                } else if (notGoodCount > 0) {
                  String msg = "correctPlaceRoom room Removing high proximity " + sorted.get(key) + " " + new Date(key.time) + " (" + key + ")";
                  LogRegistry.locationInputLog.log(msg);
                  ScanCache.removeScan(correctPlaceId, oldRoomId, key.time, false, "correctPlaceRoom wrong");
                  notGoodCount--;
                  correctedWrongLoc++;
                }
              }
              // Both indexes are refreshed after the second pass.
              ScanCache.refreshLocationIndex(correctPlaceId);
              ScanCache.refreshLocationIndex(finalPlaceId);
            }
          }
        } else if (finalPlaceId != correctPlaceId && finalPlaceId != 0 && correctPlaceId != 0) {

          // period moved to an other place
          ArrayList<Scan> scans = ScanCache.getScansForPeriod(correctPlaceId, oldRoomId);
          // Other place: each place gains one correction, and fAlreadyPlace records more than one
          // beforehand. Scans are judged against the old place's whole group with a threshold of
          // 60.
          boolean fAlreadyPlace = false;
          Place alr = PlaceCache.getById(correctPlaceId);
          if (alr != null) {
            fAlreadyPlace = alr.recentCorrections > 1;
            alr.recentCorrections += 1;
            PlaceCache.update(alr);
          }
          alr = PlaceCache.getById(finalPlaceId);
          if (alr != null) {
            alr.recentCorrections += 1;
            PlaceCache.update(alr);
          }
          DeviceTracker sma = ScanCache.getScanGroup(correctPlaceId);
          ArrayList<Long> times = new ArrayList<>();
          for (Scan wi : scans) {
            if (wi.time >= startTs && wi.time <= endTs) {
              int value = sma.averageScore(wi);

              log = "correctPlaceRoom place proximity for scan : " + value;
              LogRegistry.locationInputLog.log(log);
              if (value > 60) {
                ScanCache.trimScans(wi.time, finalPlaceId, newRoomId, 12);
                log = "correctPlaceRoom place Correcting corrected period " + new Date(wi.time) + " (" + wi + ")";
                LogRegistry.locationInputLog.log(log);
              } else {
                times.add(wi.time);
                log = "correctPlaceRoom place Removing corrected period " + new Date(wi.time) + " (" + wi + ")";
                LogRegistry.locationInputLog.log(log);
              }
              correctedWrongLoc++;
            }
          }
          for (long time : times) {
            ScanCache.removeScan(correctPlaceId, oldRoomId, time, false, "correctPlaceRoom in period");
          }
          log = "correctPlaceRoom place Corrected " + correctedWrongLoc + " scans saved in period";
          LogRegistry.locationInputLog.log(log);
          if (correctedWrongLoc > 0) {
            ScanCache.invalidateLocation(correctPlaceId);
            ScanCache.invalidateLocation(finalPlaceId);
            scans = ScanCache.getScansForPeriod(correctPlaceId, oldRoomId);
          }
          // The counts here are whole-group sizes, not per-room counts.
          int oldRoomWeight = ScanCache.getScanGroup(correctPlaceId).totalSize();
          if (!fAlreadyPlace || oldRoomWeight >= ReportBuilder.computeItemHeight(correctPlaceId, true)) {
            // enough scans
            // check new room not well recorded
            int newRoomWeight = ScanCache.getScanGroup(finalPlaceId).totalSize();
            int newRoomLimitGood = ReportBuilder.computeItemHeight(finalPlaceId, true);
            int notGoodCount = ReportBuilder.computeRetryCount(oldRoomWeight, newRoomWeight, newRoomLimitGood);
            log = "correctPlaceRoom place Change " + notGoodCount + " close scans from " + oldRoomWeight + ":";
            LogRegistry.locationInputLog.log(log);

            if (notGoodCount > 0) {
              HashMap<Scan, Integer> values = new HashMap<>(16);
              for (Scan e : scans) {
                int value = (int) (sma.averageScore(e) / e.weight());
                if (deviceSignatureChanged && DebugLog.lastScan != null) {
                  // Unlike the room case, the latest scan match is added rather than averaged, so
                  // 60 and 90 give 150.
                  value += e.matchScore(DebugLog.lastScan);
                }
                if (value > 0) {
                  values.put(e, value);
                }
              }
              HashMap<Scan, Integer> sorted = GeneralUtils.sortEnumCountsDesc(values);
              // only the closest scan may be moved to the new place
              int highCorrections = 1;
              for (Scan key : sorted.keySet()) {
                if (highCorrections > 0 && sorted.get(key) > 70) {
                  log = "correctPlaceRoom place Correcting high proximity " + sorted.get(key) + " " + new Date(key.time) + " (" + key + ")";
                  LogRegistry.locationInputLog.log(log);
                  ScanCache.trimScans(key.time, finalPlaceId, newRoomId, 12);
                  notGoodCount--;
                  correctedWrongLoc++;
                  highCorrections--;
                } else if (notGoodCount > 0) {
                  log = "correctPlaceRoom place Removing high proximity " + sorted.get(key) + " " + new Date(key.time) + " (" + key + ")";
                  LogRegistry.locationInputLog.log(log);
                  // Removal here goes by place and time, without the room.
                  ScanCache.removeScanById(correctPlaceId, key.time, false, "correctPlaceRoom wrong");
                  notGoodCount--;
                  correctedWrongLoc++;
                }
              }
              ScanCache.refreshLocationIndex(correctPlaceId);
              ScanCache.refreshLocationIndex(finalPlaceId);
            }
          }

        } else {
          // A target of 0 removes the interval's scans; a saved place of 0 with a target runs
          // deleteScansInRange for the target place.
          if (finalPlaceId != correctPlaceId && finalPlaceId == 0 && correctPlaceId != 0) {// new forgotten record
            correctedWrongLoc += ScanCache.removeScansInPeriod(startTs, endTs);
          } else if (finalPlaceId != correctPlaceId && correctPlaceId == 0) {// set a place on a forgotten record
            correctedWrongLoc += ScanCache.deleteScansInRange(startTs, endTs, finalPlaceId);
          }
        }
        updater.roomCorrections = correctedWrongLoc;
      }

      // UPDATE TIMESLOT
      {
        LogRegistry.locationInputLog.log("14. updateTimeslots");
        // The reference is applied only when it is nonzero and of a regular activity type.
        boolean hasOldRef = updater.timeslotRef != 0 && ActivityCache.isRegularType(updater.timeslotRef);
        Episode m = updater.inputPeriod;
        if (m != null) {
          m.numberId = updater.currentPlaceId;
          m.eventTime = updater.currentRoomId;
          // A locked input period takes the reference and is marked split, which keeps the
          // unsplit-only passes below away from it.
          if (m.locked && hasOldRef) {
            m.activityId = updater.timeslotRef;
            m.locked = false;
            m.split = true;
          }
          m.dirty = false;

          String log = "Updated edited timeslot " + m.toDebugString();
          LogRegistry.locationInputLog.log(log);
        }

        // Change neighbouring timeslots with the same place and room
        if (updater.hasEditPeriod && updater.placeIsKnown) {
          // Window of 48 hours on either side of the input start (172,800,000 ms, which fits in
          // int arithmetic).
          long startTs = updater.startTime - 48 * 60 * 60 * 1000;
          long endTs = updater.startTime + 48 * 60 * 60 * 1000;
          // Scans the whole dispatcher list from its head; each unsplit episode starting in the
          // window at the saved place and room moves to the target, is saved and is redrawn.
          Episode h = ActivityDispatcher.first;
          while (h != null) {
            if (h.startTime >= startTs && h.startTime <= endTs // in area
                && h.split == false
                && h.numberId == updater.savedPlaceId // same place
                && h.eventTime == updater.roomId) { // same room
              h.numberId = updater.currentPlaceId;
              h.eventTime = updater.currentRoomId;
              // A locked slot carrying timeslotRoomId, or a slot with no activity, takes the
              // reference only when activity guessing is enabled.
              if (h.activityId == updater.timeslotRoomId
                  && h.locked
                  && Preferences.guessActivities
                  && hasOldRef) {
                h.activityId = updater.timeslotRef;
                h.locked = false;
                h.split = true;
              } else if (h.activityId == 0
                  && Preferences.guessActivities
                  && hasOldRef) {
                h.activityId = updater.timeslotRef;
                h.locked = false;
                h.split = true;
              }
              h.dirty = false;
              TimeslotCache.saveTimeslotObject(h, false);
              TimelineManager.updateSlot(h);
              String log = "Updated timeslot " + h.toDebugString();
              LogRegistry.locationInputLog.log(log);
            }
            h = h.next;
          }
        }
        // For a place first seen within two days, its place-room records are replaced by the new
        // reference.
        if (updater.currentPlaceId != 0 && updater.currentPlace != null // place
            // exists
            && updater.timeslotRef != 0 // ref exists
            && System.currentTimeMillis() - updater.currentPlace.timestampFirst <= 2 * 24 * 60 * 60 * 1000 // place
            // recent
        ) {
          TimeslotCache.deleteByPlaceRoom(updater.currentPlaceId, updater.timeslotRef);
          ActivityDispatcher.setPlaceActivity(updater.currentPlaceId, updater.timeslotRef);
        }
        // Follows next links from firstToUpdate and stops after lastToUpdate, or at the end of the
        // list if it is never reached. Episodes already reassigned by the 48 hour pass no longer
        // match the saved ids and are skipped.
        if (updater.hasEditPeriod && updater.firstToUpdate != null && updater.lastToUpdate != null) {
          Episode slot = updater.firstToUpdate;
          while (slot != null) {
            if (slot.numberId == updater.savedPlaceId && slot.eventTime == updater.roomId) {
              if (slot.split == false) {
                slot.numberId = updater.currentPlaceId;
                slot.eventTime = updater.currentRoomId;
                if (slot.activityId == updater.timeslotRoomId
                    && slot.locked
                    && Preferences.guessActivities
                    && hasOldRef) {
                  slot.activityId = updater.timeslotRef;
                  slot.locked = false;
                  slot.split = true;
                } else if (slot.activityId == 0
                    && Preferences.guessActivities
                    && hasOldRef) {
                  slot.activityId = updater.timeslotRef;
                  slot.locked = false;
                  slot.split = true;
                }
                slot.dirty = false;
                TimeslotCache.saveTimeslotObject(slot, false);
                TimelineManager.updateSlot(slot);
                String log = "Updated timeslot " + slot.toDebugString();
                LogRegistry.locationInputLog.log(log);
              }
            }
            if (slot == updater.lastToUpdate) {
              slot = null;
            } else {
              slot = slot.next;
            }
          }
        }
      }
      {
        // Update current position
        if (updater.currentContext) {
          LogRegistry.locationInputLog.log("15. updateCurrentContext");
          FastSaveManager.saveInput(updater.currentPlaceId, updater.currentRoomId, updater.timeslotRef);
        }
      }
      {
        // check if unused place
        if (updater.hasEditPeriod && updater.savedPlaceId != updater.currentPlaceId) {
          // The saved place is deleted when the edit left it, it is known, and TimeslotCache
          // reports it active in no range.
          if (updater.savedPlaceId != 0 && updater.placeIsKnown && updater.savedPlaceId != 0// place changed
              && !TimeslotCache.isPlaceActive(updater.savedPlaceId, 0, Long.MAX_VALUE)) {// place
            // not used
            LogRegistry.locationInputLog.log("18 cleanUnused place " + PlaceCache.nameOf(updater.savedPlaceId));
            updater.unusedPlaceCleaned = true;
            DataMaintenance.deleteForPlace(updater.savedPlaceId);
          }
        }
      }
    }

    ///////////////////// END //////////////////////////////

    // update the
    // tracking marker variables
    lastInputMillis = System.currentTimeMillis();
    // Recorded even for forgotten or unchanged edits, so the next correction within three minutes
    // treats this target as the previous input.
    lastInputPlaceId = updater.currentPlaceId;
    lastInputRoomId = updater.currentRoomId;

    // One-line summary of every decision, written to both the input log and the place history.
    updater.logSummary = "Location input : " //
        + "homogenous " + updater.homogenous //
        + ", forgotten " + updater.forgotten //
        + ", currentContext " + updater.currentContext //
        + ", updateLocationDataGeoloc " + updater.locationDataUpdated //
        + ", updateWrongLocationDataWifi " + updater.roomCorrections //
        + ", cleanUnused " + updater.unusedPlaceCleaned //
    ;
    if (updater.firstToUpdate != null) {
      updater.logSummary = updater.logSummary + ", firstToUpdate " + TimeFormatter.formatDateTime(updater.firstToUpdate.startTime, updater.firstToUpdate.zoneOffset, false);
    }
    if (updater.lastToUpdate != null) {
      updater.logSummary = updater.logSummary + ", lastToUpdate " + TimeFormatter.formatDateTime(updater.lastToUpdate.getEndTime(ReportBuilder.cleanResult), updater.lastToUpdate.zoneOffset, false);
    }
    LogRegistry.locationInputLog.log(updater.logSummary);
    PlaceHistoryLog.log(updater.logSummary);
    // onDone runs only after all updates above.
    if (updater.onDone != null) updater.onDone.run();
  }

}
