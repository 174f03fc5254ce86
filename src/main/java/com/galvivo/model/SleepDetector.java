/*
 * Decides whether the user is asleep and keeps that state in preferences: key 363 holds the asleep
 * flag, 122 the sleep start time, and 364 and 365 the forced start and forced stop times.
 * calibrate learns sleep windows, average duration and usual sleep places and rooms from the last
 * 30 days of timeslots, and stores them in static fields. check, called repeatedly, recalibrates
 * when the last calibration is 10 hours old, then decides whether to start or stop sleep.
 * forceSleep, onMoving and onUserPresent switch the state directly. Every change goes through
 * startSleep or stopSleep, and sendSleepEvent turns the state into events on ActivityDispatcher.
 */
package com.galvivo.model;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Initializer;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.TrackingFlags;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.LogRegistry;
import com.galvivo.event.SleepStartEvent;
import com.galvivo.event.SleepStopEvent;
import com.galvivo.location.schedule.DaytimeSchedule;
import com.galvivo.location.schedule.DefaultedScheduleRule;
import com.galvivo.location.schedule.TimeRule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepDetector {
  /**
   * When false, check returns at once. The force, moving and user-present entry points still
   * change the sleep state.
   */
  public static boolean enabled = true;

  /**
   * Both start at 0, so the first check always calibrates and always logs.
   */
  private static long lastCheckTime, lastCalibrationTime;

  /**
   * Minute-of-day values (0 to 1439) used until calibrate overwrites them. calibrate adds 24*60 to
   * negative results, so the stored values stay in that range.
   */
  public static int earliestSleepStart = 20 * 60;
  public static int averageSleepStart = 23 * 60;
  public static int latestSleepStart = 9 * 60;
  public static int earliestWake = 5 * 60;
  public static int averageWake = 8 * 60;
  public static int latestWake = 12 * 60;
  /**
   * Place ids and room ids seen in at least a quarter of the sleep timeslots. calibrate rebuilds
   * both lists each time it runs.
   */
  public static ArrayList<Long> usualSleepPlaces = new ArrayList<Long>();
  public static ArrayList<Long> usualSleepRooms = new ArrayList<Long>();
  /**
   * Milliseconds. calibrate keeps it between 5 and 9 hours, or resets it to 7 hours when there is
   * too little data.
   */
  public static long averageSleepDuration = 1000L * 60 * 60 * 7; // 7 hours


  /**
   * Single pass over the history timeslots. It tallies sleep start minutes, wake minutes, places
   * and rooms, and sums durations; it then derives every static calibration field from those
   * tallies.
   */
  public static void calibrate() {
    LogRegistry.sleepLog.log("Calibrate");

    CalendarDate nowCalendar = new CalendarDate();
    HashMap<Integer, Integer> startCount = new HashMap<Integer, Integer>();
    HashMap<Integer, Integer> endCount = new HashMap<Integer, Integer>();
    // Each histogram is seeded with one sample (23:00 start, 08:00 wake), so an empty history
    // still yields averages and sleepStarts is never zero.
    startCount.put(wrapMinute(23 * 60), 1);
    endCount.put(8 * 60, 1);
    HashMap<Long, Integer> placeCount = new HashMap<Long, Integer>();
    HashMap<Long, Integer> roomCount = new HashMap<Long, Integer>();

    long sleepActivityId = ActivityCache.getTypeId(80);

    Episode current = ActivityDispatcher.current;
    // Refreshes the running episode's elapsed time before the history is read.
    if (current != null)
      current.updateElapsed(ReportBuilder.cleanResult);
    ArrayList<Episode> timeslots = TimeslotCache
        .getHistoryTimeslots(
            nowCalendar.minusDays(30).toInt(),
            nowCalendar.toInt(), false, false);

    // The seeds of one day of data and 7 hours of sleep pull sparse histories toward a 7/24 ratio.
    long totalDuration = 1000L * 60 * 60 * 24; // Start off with 1 day of data
    long sleepDuration = 1000L * 60 * 60 * 7; // Start off with 7 hours of sleep
    int sleeps = 0;
    for (Episode timeslot : timeslots) {
      // Merged timeslots are skipped entirely and add to neither the durations nor the counts.
      if (timeslot.merged)
        continue;
      totalDuration += timeslot.elapsedTime;
      if (timeslot.activityId == sleepActivityId) {
        ++sleeps;
        sleepDuration += timeslot.elapsedTime;

        Episode previous = timeslot.previous;
        // A start is counted only at the first of consecutive sleep timeslots. wrapMinute maps
        // values above 12:00 to negatives, so starts around midnight average as neighbours: 23:30
        // becomes -30.
        if (previous == null || previous.activityId != sleepActivityId) {
          int startMinute = wrapMinute(timeslot.durationSeconds);
          if (startCount.containsKey(startMinute))
            startCount.put(startMinute, startCount.get(startMinute) + 1);
          else
            startCount.put(startMinute, 1);
        }

        Episode next = timeslot.next;
        // A wake-up is counted only when a non-sleep timeslot follows. A sleep slot with no next
        // slot adds no wake sample. Minutes after 16:00 become negative, so a wake at 17:00 counts
        // as -420.
        if (next != null && next.activityId != sleepActivityId) {
          int minute = next.durationSeconds;
          if (minute > 16 * 60)
            minute -= 24 * 60;
          if (endCount.containsKey(minute))
            endCount.put(minute, endCount.get(minute) + 1);
          else
            endCount.put(minute, 1);
        }

        // A positive eventTime is tallied as a room key. Otherwise the timeslot's numberId is
        // tallied as a place, so a sleep with a room never adds to the place counts.
        if (timeslot.eventTime > 0) {
          if (roomCount.containsKey(timeslot.eventTime))
            roomCount.put(timeslot.eventTime,
                roomCount.get(timeslot.eventTime) + 1);
          else
            roomCount.put(timeslot.eventTime, 1);
        } else if (placeCount.containsKey(timeslot.numberId))
          placeCount.put(timeslot.numberId,
              placeCount.get(timeslot.numberId) + 1);
        else
          placeCount.put(timeslot.numberId, 1);
      }
    }

    // Must be at least 3 days of data and 21 hours of sleep
    if (totalDuration < 1000L * 60 * 60 * 24 * 3
        || sleepDuration < 1000L * 60 * 60 * 21) {
      // Below 3 days in total or 21 hours of sleep (seeds included), the 7-hour default is kept.
      averageSleepDuration = 1000L * 60 * 60 * 7;
    } else {
      // Sleep share scaled to a day. For example, 30 days give 744 h in total with the seed; 217 h
      // of sleep gives 24*217/744 ≈ 7.0 h.
      averageSleepDuration = 1000L * 60 * 60 * 24 * sleepDuration
          / totalDuration;

      if (averageSleepDuration < 1000L * 60 * 60 * 5) {
        LogRegistry.sleepLog.log("averageSleepDuration too low = "
            + TimeFormatter.formatDuration(averageSleepDuration, false));
        averageSleepDuration = 1000 * 60 * 60 * 5;
      } else if (averageSleepDuration > 1000L * 60 * 60 * 9) {
        LogRegistry.sleepLog.log("averageSleepDuration too high = "
            + TimeFormatter.formatDuration(averageSleepDuration, false));
        averageSleepDuration = 1000 * 60 * 60 * 9;
      } else
        LogRegistry.sleepLog.log("averageSleepDuration = "
            + TimeFormatter.formatDuration(averageSleepDuration, false));
    }

    // Weighted mean, minimum and maximum over the start histogram, in wrapped minutes.
    int earliestSleep = Integer.MAX_VALUE;
    int averageSleep = 0;
    int latestSleep = Integer.MIN_VALUE;
    int sleepStarts = 0;
    for (Map.Entry<Integer, Integer> count : startCount.entrySet()) {
      int minute = count.getKey();
      int times = count.getValue();
      averageSleep += minute * times;
      sleepStarts += times;
      if (minute < earliestSleep)
        earliestSleep = minute;
      if (minute > latestSleep)
        latestSleep = minute;
    }
    earliestSleepStart = earliestSleep;
    // sleepStarts is at least 1 because of the seed. Example: starts at -60 (seed), -30 twice and
    // 30 give (-60-60+30)/4 = -22 in integer division, and adding 1440 stores 1418, which is
    // 23:38.
    averageSleepStart = averageSleep / sleepStarts;
    latestSleepStart = latestSleep;
    // Converts wrapped negative minutes back to minute of day by adding 24*60.
    if (earliestSleepStart < 0)
      earliestSleepStart += 24 * 60;
    if (averageSleepStart < 0)
      averageSleepStart += 24 * 60;
    if (latestSleepStart < 0)
      latestSleepStart += 24 * 60;
    LogRegistry.sleepLog.log("Calibrate start " + sleepStarts + " : "
        + TimeFormatter.formatMinutes(earliestSleepStart) + " - "
        + TimeFormatter.formatMinutes(averageSleepStart) + " - "
        + TimeFormatter.formatMinutes(latestSleepStart));

    // Same reduction for the wake histogram, whose negatives come from the 16:00 cut used above.
    int earliestWakeUp = Integer.MAX_VALUE;
    int averageWakeUp = 0;
    int latestWakeUp = Integer.MIN_VALUE;
    int wakeUps = 0;
    for (Map.Entry<Integer, Integer> count : endCount.entrySet()) {
      int minute = count.getKey();
      int times = count.getValue();
      averageWakeUp += minute * times;
      wakeUps += times;
      if (minute < earliestWakeUp)
        earliestWakeUp = minute;
      if (minute > latestWakeUp)
        latestWakeUp = minute;
    }
    earliestWake = earliestWakeUp;
    // The seeded wake entry makes wakeUps at least 1, so the guard never skips the update.
    if (wakeUps != 0)
      averageWake = averageWakeUp / wakeUps;
    latestWake = latestWakeUp;
    if (earliestWake < 0)
      earliestWake += 24 * 60;
    if (averageWake < 0)
      averageWake += 24 * 60;
    if (latestWake < 0)
      latestWake += 24 * 60;
    LogRegistry.sleepLog.log("Calibrate end " + wakeUps + " : "
        + TimeFormatter.formatMinutes(earliestWake) + " - "
        + TimeFormatter.formatMinutes(averageWake) + " - "
        + TimeFormatter.formatMinutes(latestWake));

    // Both lists are cleared before refilling, so ids absent from the last 30 days drop out.
    usualSleepPlaces.clear();
    usualSleepRooms.clear();
    for (Map.Entry<Long, Integer> count : placeCount.entrySet()) {
      long placeId = count.getKey();
      int times = count.getValue();
      // The threshold uses integer division. With fewer than 4 sleeps it is 0, and every place
      // seen during sleep qualifies.
      if (times >= sleeps / 4) {
        LogRegistry.sleepLog
        .log("Calibrate usualSleepPlaces "
            + PlaceCache.nameOf(placeId) + " " + times + " / " + sleeps);
        usualSleepPlaces.add(placeId);
      }
    }
    for (Map.Entry<Long, Integer> count : roomCount.entrySet()) {
      long roomId = count.getKey();
      int times = count.getValue();
      if (times >= sleeps / 4) {
        LogRegistry.sleepLog.log("Calibrate usualSleepRooms "
            + DataStore.getRoomName(roomId) + " " + times + " / " + sleeps);
        usualSleepRooms.add(roomId);
      }
    }

    // Read by check to schedule the next calibration 10 hours later.
    lastCalibrationTime = System.currentTimeMillis();
  }

  /**
   * Maps minutes after noon to negative values (22:00 becomes -120), so evening and early-morning
   * times compare on one scale. Values at or below 12:00 pass through unchanged.
   */
  private static int wrapMinute(int minute) {
    if (minute > 12 * 60)
      return minute - 24 * 60;
    return minute;
  }

  /**
   * Periodic decision. While asleep it looks for reasons to stop; while awake it scores how likely
   * sleep started at the last recorded action. It always ends by starting or stopping sleep or by
   * resending the current state as an event.
   */
  public static void check() {
    if (!enabled)
      return;
    if (System.currentTimeMillis() - lastCalibrationTime >= 1000L * 60 * 60 * 10)
      calibrate();

    // Detail logging is throttled to once per 10 minutes. A start, stop or force decision is
    // logged regardless.
    boolean log = System.currentTimeMillis() - lastCheckTime >= 1000L * 60 * 10;
    if (log)
      lastCheckTime = System.currentTimeMillis();

    if (isAsleep()) {
      if (log)
        LogRegistry.sleepLog.log("Check, asleep");

      boolean sleepStopped = false;
      // A forced start from the last 4 hours keeps the user asleep without any checks. A stored 0
      // means no force, since now minus 0 exceeds 4 hours.
      if (System.currentTimeMillis()
          - Preferences.getLong(364) > 1000 * 60 * 60 * 4) {
        // A forced stop within the last 4 hours ends sleep at once.
        if (System.currentTimeMillis()
            - Preferences.getLong(365) <= 1000 * 60 * 60 * 4) {
          LogRegistry.sleepLog.log("After force stop at "
              + TimeFormatter.dateFormat.format(new Date(Preferences
                  .getLong(365))));
          sleepStopped = true;
        } else {
          // Moving, a present user or the light on (when tracked) means awake
          boolean active = MoveTracker.hasMoveType()
              || DebugFlags.isUserPresent();
          if (!active)
            active = !TrackingFlags.enabled && DebugFlags.lightTracked;

          if (active) {
            if (MoveTracker.hasMoveType())
              LogRegistry.sleepLog.log("shouldStopSleep Moving since "
                  + TimeFormatter.dateFormat.format(new Date(MoveTracker.moveStartTime)));
            if (DebugFlags.isUserPresent())
              LogRegistry.sleepLog.log("shouldStopSleep User present since "
                  + TimeFormatter.dateFormat.format(new Date(DebugFlags.userPresentTime)));
            if (!TrackingFlags.enabled)
              LogRegistry.sleepLog.log("shouldStopSleep Light on since "
                  + TimeFormatter.dateFormat.format(new Date(TrackingFlags.lastTime)));
            sleepStopped = true;
          } else if (ActivityDispatcher.current != null) {
            // Collects the latest timestamps at keys 119, 118 (only when the light is tracked),
            // 211 and 117. The log names them PHONE_APP, LIGHT_OFF, USER_PRESENT and MOVE_STOP.
            // The maximum is taken as the last user action.
            List<Long> lastActions = new ArrayList<Long>(4);
            lastActions.add(Preferences.getLong(119));
            if (DebugFlags.lightTracked)
              lastActions.add(Preferences
                  .getLong(118));
            lastActions.add(Preferences
                .getLong(211));
            lastActions.add(Preferences.getLong(117));
            long lastAction = Collections.max(lastActions);
            boolean recentAction = System.currentTimeMillis() - lastAction <= 1000 * 60 * 30; // 0.5 hours minimum sleep duration

            if (recentAction || log) {
              // When two keys hold the same timestamp, only the first match in this order is
              // logged.
              if (lastAction == Preferences
                  .getLong(119))
                LogRegistry.sleepLog.log("shouldStopSleep lastAction PHONE_APP "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));
              else if (lastAction == Preferences
                  .getLong(118))
                LogRegistry.sleepLog.log("shouldStopSleep lastAction LIGHT_OFF "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));
              else if (lastAction == Preferences
                  .getLong(211))
                LogRegistry.sleepLog.log("shouldStopSleep lastAction USER_PRESENT "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));
              else if (lastAction == Preferences
                  .getLong(117))
                LogRegistry.sleepLog.log("shouldStopSleep lastAction MOVE_STOP "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));

              if (recentAction)
                LogRegistry.sleepLog
                .log("shouldStopSleep > STOP recent action");
            }
            // Any action within 30 minutes ends sleep.
            if (recentAction) {
              sleepStopped = true;
            } else {
              // Walks back from the current episode and sums the elapsed time of sleep episodes.
              // The walk stops after the first episode that ended more than 12 hours ago, which is
              // still counted if it is sleep.
              long sleepActivityId = ActivityCache.getTypeId(80);
              Episode timeslot = ActivityDispatcher.current;
              long sleepDurationAtPlace = 0;
              while (timeslot != null) {
                if (timeslot.activityId == sleepActivityId)
                  sleepDurationAtPlace += timeslot
                  .updateElapsed(ReportBuilder.cleanResult);
                if (timeslot.getEndTime(ReportBuilder.cleanResult) >= System
                    .currentTimeMillis() - 1000 * 60 * 60 * 12)
                  timeslot = timeslot.previous;
                else
                  timeslot = null;
              }
              boolean longSleep = sleepDurationAtPlace >= 1000 * 60 * 60 * 12; // 12 hours maximum sleep duration
              if (longSleep || log) {
                LogRegistry.sleepLog
                .log("shouldStopSleep Current sleep duration "
                    + TimeFormatter.formatDuration(sleepDurationAtPlace, false));

                if (longSleep)
                  LogRegistry.sleepLog
                  .log("shouldStopSleep > STOP long sleep");
              }
              // Twelve or more hours of sleep in that window ends sleep.
              if (longSleep)
                sleepStopped = true;
              else {
                boolean inSleepLocation = isInSleepLocation(ActivityDispatcher.current);
                // Passing the learned average ends sleep only at a known place (numberId not 0)
                // that is not a sleep location. At a sleep location, sleep is kept however long it
                // lasts, up to the 12-hour cap above.
                boolean averageSleepDurationReached = ActivityDispatcher.current.numberId != 0
                    && !inSleepLocation
                    && sleepDurationAtPlace > averageSleepDuration;

                if (averageSleepDurationReached || log) {
                  LogRegistry.sleepLog
                  .log("shouldStopSleep inSleepLocation "
                      + inSleepLocation);

                  if (averageSleepDurationReached)
                    LogRegistry.sleepLog
                    .log("shouldStopSleep > STOP average sleep not location");
                }
                if (averageSleepDurationReached)
                  sleepStopped = true;
                else
                  LogRegistry.sleepLog.log("shouldStopSleep > KEEP");
              }
            }
          }
        }
      } else {
        if (log)
          LogRegistry.sleepLog.log("After force start at "
              + TimeFormatter.dateFormat.format(new Date(Preferences
                  .getLong(364))));
      }

      if (sleepStopped) {
        stopSleep("Stopping after check");
      } else
        sendSleepEvent(Preferences.getLong(122));
    } else {
      if (log)
        LogRegistry.sleepLog.log("Check, awake");

      long timeStartSleep = 0;
      // A forced start within 4 hours starts sleep at the forced time. A forced stop within 4
      // hours blocks any start. Either check is skipped when its stored value is 0.
      if (System.currentTimeMillis()
          - Preferences.getLong(364) <= 1000 * 60 * 60 * 4) {
        LogRegistry.sleepLog.log("timeStartSleep After force start at "
            + TimeFormatter.dateFormat.format(new Date(Preferences
                .getLong(364))));
        timeStartSleep = Preferences
            .getLong(364);
      } else if (System.currentTimeMillis()
          - Preferences.getLong(365) <= 1000 * 60 * 60 * 4) {
        if (log)
          LogRegistry.sleepLog.log("timeStartSleep After force stop at "
              + TimeFormatter.dateFormat.format(new Date(Preferences
                  .getLong(365))));
      } else {
        // Moving, a present user or the light on (when tracked) means awake
        boolean active = MoveTracker.hasMoveType()
            || DebugFlags.isUserPresent();
        if (!active)
          active = !TrackingFlags.enabled && DebugFlags.lightTracked;

        if (active) {
          if (log) {
            if (MoveTracker.hasMoveType())
              LogRegistry.sleepLog.log("timeStartSleep Moving since "
                  + TimeFormatter.dateFormat.format(new Date(MoveTracker.moveStartTime)));
            if (DebugFlags.isUserPresent())
              LogRegistry.sleepLog.log("timeStartSleep User present since "
                  + TimeFormatter.dateFormat.format(new Date(DebugFlags.userPresentTime)));
            if (!TrackingFlags.enabled && DebugFlags.lightTracked)
              LogRegistry.sleepLog.log("timeStartSleep Light on since "
                  + TimeFormatter.dateFormat.format(new Date(TrackingFlags.lastTime)));
          }
        } else if (ActivityDispatcher.current != null) {
          List<Long> lastActions = new ArrayList<Long>(4);
          lastActions.add(Preferences.getLong(119));
          if (DebugFlags.lightTracked)
            lastActions.add(Preferences
                .getLong(118));
          lastActions
          .add(Preferences.getLong(211));
          lastActions.add(Preferences.getLong(117));
          long lastAction = Collections.max(lastActions);
          long sinceLast = System.currentTimeMillis() - lastAction;
          // The start score is computed only when the last action is less than a day old.
          if (sinceLast < 1000L * 60 * 60 * 24) // More than 1 day means the data is too old
          {
            long sleepActivityId = ActivityCache.getTypeId(80);
            Episode timeslot = ActivityDispatcher.current;
            long lastEnd = 0;
            // Finds the end of the most recent sleep episode. If there is none, lastEnd stays 0,
            // sinceLastSleep becomes huge and the 0.7 branch applies.
            while (timeslot != null && lastEnd == 0) {
              if (timeslot.activityId == sleepActivityId)
                lastEnd = timeslot.getEndTime(ReportBuilder.cleanResult);
              timeslot = timeslot.previous;
            }

            long sinceLastSleep = lastAction - lastEnd;
            float lastSleepLikeliness;
            // Piecewise weight by time from the last sleep's end to the last action. It is
            // interpolated from 1 at 0 h to 0.6 at 2 h, flat 0.6 up to 15 h, rises to 1 at 19 h,
            // stays 1 up to 22 h, falls to 0.7 at 26 h and stays 0.7 after that.
            if (sinceLastSleep <= 1000L * 60 * 60 * 2)
              lastSleepLikeliness = GeneralUtils.interpolate(sinceLastSleep, 0, 1, 1000L * 60 * 60 * 2, 0.6f);
            else if (sinceLastSleep <= 1000L * 60 * 60 * 15)
              lastSleepLikeliness = 0.6f;
            else if (sinceLastSleep <= 1000L * 60 * 60 * 19)
              lastSleepLikeliness = GeneralUtils.interpolate(sinceLastSleep, 1000L * 60 * 60 * 15, 0.6f, 1000L * 60 * 60 * 19, 1);
            else if (sinceLastSleep <= 1000L * 60 * 60 * 22)
              lastSleepLikeliness = 1;
            else if (sinceLastSleep <= 1000L * 60 * 60 * 26)
              lastSleepLikeliness = GeneralUtils.interpolate(sinceLastSleep, 1000L * 60 * 60 * 22, 1, 1000L * 60 * 60 * 26, 0.7f);
            else
              lastSleepLikeliness = 0.7f;

            boolean inSleepLocation = isInSleepLocation(ActivityDispatcher.current);
            float likeliness;
            // With a room and known usual rooms, being outside them weighs 0.5. Otherwise the
            // weight is 1 in a sleep location and 0.6 elsewhere.
            if (ActivityDispatcher.current.eventTime != 0
                && !usualSleepRooms.isEmpty()) {
              if (!inSleepLocation)
                likeliness = 0.5f;
              else
                likeliness = 1;
            } else {
              likeliness = inSleepLocation ? 1f : 0.6f;
            }

            // All comparisons below use wrapped minutes. With averageSleepStart at 23:00 (-60),
            // the bands are: 23:00–00:00 gives 1, 22:00–01:00 gives 0.85, and 21:00 to one hour
            // before the average wake gives 0.7.
            int lastActionMinuteOfDay = TimeFormatter.minuteOfDay(lastAction, ReportBuilder.zoneOffset);
            int lastActionMinute = wrapMinute(lastActionMinuteOfDay);
            int averageSleepStartWrapped = wrapMinute(averageSleepStart);
            int averageSleepStartWrappedEarlier = wrapMinute(averageSleepStart) + 60;
            int averageSleepStartWrappedLater = wrapMinute(averageSleepStart) - 60;
            int averageSleepStartWrappedMuchEarlier = wrapMinute(averageSleepStart) + 2 * 60;
            int averageSleepStartWrappedMuchLater = wrapMinute(averageSleepStart) - 2 * 60;
            int averageWakeWrappedEarlier = wrapMinute(averageWake) - 60;
            int earliestSleepStartWrappedLater = wrapMinute(earliestSleepStart) - 60;
            int latestSleepStartWrappedEarlier = wrapMinute(latestSleepStart) + 60;
            float rangeLikeliness;
            if (lastActionMinute >= averageSleepStartWrapped
                && lastActionMinute <= averageSleepStartWrappedEarlier) {
              rangeLikeliness = 1;
            } else if (lastActionMinute >= averageSleepStartWrappedLater
                && lastActionMinute <= averageSleepStartWrappedMuchEarlier) {
              rangeLikeliness = 0.85f;
            } else if (lastActionMinute >= averageSleepStartWrappedMuchLater
                && lastActionMinute <= averageWakeWrappedEarlier
                || sinceLastSleep <= 1000L * 60 * 60 * 1) {
              rangeLikeliness = 0.7f;
            } else if (lastActionMinute >= earliestSleepStartWrappedLater
                && lastActionMinute <= latestSleepStartWrappedEarlier) {
              rangeLikeliness = 0.55f;
            } else {
              rangeLikeliness = 0.4f;
            }

            // Required idle time is 1 hour divided by the two weights, capped at
            // averageSleepDuration, then divided by lastSleepLikeliness. At the lowest weights,
            // 0.4*0.5 gives 5 h, the cap leaves 5 h with a 7-hour average, and dividing by 0.6
            // gives about 8.3 h of idle time.
            long neededTime1 = (long) (1000L * 60 * 60 / (rangeLikeliness * likeliness));
            long neededTime2 = Math.min(neededTime1, averageSleepDuration);
            long neededSince = (long) (neededTime2 / lastSleepLikeliness);
            // At least 1 hour since the last action is always required, even when every weight is
            // 1.
            boolean startSleep = sinceLast >= 1000L * 60 * 60 * 1
                && sinceLast >= neededSince;

            if (startSleep || log) {
              LogRegistry.sleepLog
              .log("timeStartSleep Since last sleep "
                  + TimeFormatter.formatDuration(sinceLastSleep, false)
                  + ", lastSleepLikeliness "
                  + lastSleepLikeliness);
              LogRegistry.sleepLog
              .log("timeStartSleep inSleepLocation "
                  + inSleepLocation + ", likeliness " + likeliness);

              if (lastAction == Preferences
                  .getLong(119))
                LogRegistry.sleepLog.log("timeStartSleep lastAction PHONE_APP "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));
              else if (lastAction == Preferences
                  .getLong(118))
                LogRegistry.sleepLog.log("timeStartSleep lastAction LIGHT_OFF "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));
              else if (lastAction == Preferences
                  .getLong(211))
                LogRegistry.sleepLog.log("timeStartSleep lastAction USER_PRESENT "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));
              else if (lastAction == Preferences
                  .getLong(117))
                LogRegistry.sleepLog.log("timeStartSleep lastAction MOVE_STOP "
                    + TimeFormatter.dateFormat.format(new Date(lastAction)));

              LogRegistry.sleepLog.log("timeStartSleep Last action minutes "
                  + TimeFormatter.formatMinutes(lastActionMinuteOfDay) + ", rangeLikeliness "
                  + rangeLikeliness);
              LogRegistry.sleepLog.log("timeStartSleep neededTime1 "
                  + TimeFormatter.formatDuration(neededTime1, false) + ", neededTime2 "
                  + TimeFormatter.formatDuration(neededTime2, false));
              LogRegistry.sleepLog.log("timeStartSleep Since last action "
                  + TimeFormatter.formatDuration(sinceLast, false) + ", needed "
                  + TimeFormatter.formatDuration(neededSince, false));

              if (startSleep)
                LogRegistry.sleepLog.log("timeStartSleep > START");
              else
                LogRegistry.sleepLog.log("timeStartSleep > KEEP");
            }
            // Sleep is backdated to the last action, but never more than 12 hours before now.
            if (startSleep)
              timeStartSleep = Math.max(lastAction,
                  System.currentTimeMillis() - 1000L * 60 * 60 * 12);
          }
        }
      }

      if (timeStartSleep > 0)
        startSleep("Starting after check", timeStartSleep);
      else
        sendSleepEvent(System.currentTimeMillis());
    }
  }

  /**
   * Records a manual choice. For the sleep activity it stores the forced start and clears the
   * forced stop; for any other activity it clears the forced start and stores now as the forced
   * stop. check then honours these for 4 hours.
   */
  public static void forceSleep(long activityId, long timestamp, String reason) {
    if (activityId == ActivityCache.getTypeId(80)) {
      LogRegistry.sleepLog.log("Force starting sleep : " + reason + " at "
          + TimeFormatter.dateFormat.format(new Date(timestamp)));
      Preferences.setLong(364, timestamp);
      Preferences.setLong(365, 0);
      if (!isAsleep())
        startSleep(reason, timestamp);
    } else {
      LogRegistry.sleepLog.log("Force stopping sleep : " + reason);
      Preferences.setLong(364, 0);
      Preferences.setLong(365,
          System.currentTimeMillis());
      if (isAsleep())
        stopSleep(reason);
    }
  }

  /**
   * An activity chosen on the current or a new slot; the caller calls this only for those, and
   * it is handled as forceSleep.
   */
  public static void onActivityChanged(long activityId, long timestamp, String reason) {
    forceSleep(activityId, timestamp, reason);
  }

  /**
   * Decides from ActivityDispatcher.current. The argument only guards the null case. A known room
   * decides alone. Otherwise usual places, home-type places, or a category whose rule is a daytime
   * or defaulted schedule count as sleep locations.
   */
  private static boolean isInSleepLocation(Episode timeslot) {
    if (timeslot != null) {
      if (ActivityDispatcher.current.eventTime != 0)
        return usualSleepRooms.contains(ActivityDispatcher.current.eventTime);
      if (usualSleepPlaces.contains(ActivityDispatcher.current.numberId))
        return true;
      Place place = PlaceCache
          .getById(ActivityDispatcher.current.numberId);
      if (place != null && place.isHomeType())
        return true;
      if (place != null && place.foursquareCategory != null) {
        TimeRule rule = Initializer.getRuleForCategory(place.foursquareCategory);
        // With a category present, its rule alone decides. An unknown place or one without a
        // category is not a sleep location.
        return (rule instanceof DaytimeSchedule || rule instanceof DefaultedScheduleRule);
      }
    }
    return false;
  }

  /**
   * Movement ends sleep immediately, without the checks in check.
   */
  public static void onMoving(String reason) {
    LogRegistry.sleepLog.log("Moving : " + reason);
    if (isAsleep())
      stopSleep(reason);
  }

  /**
   * Zeroing both keys disables the 4-hour force windows in check.
   */
  public static void clearForced() {
    Preferences.setLong(364, 0);
    Preferences.setLong(365, 0);
  }

  public static boolean isAsleep() {
    return Preferences.getBoolean(363);
  }

  /**
   * Keeps the later of the new timestamp and any stored start, so a repeated start never moves the
   * start earlier. The event, though, carries the timestamp passed in.
   */
  private static void startSleep(String reason, long timestamp) {
    LogRegistry.sleepLog.log("Starting sleep : " + reason + " at "
        + TimeFormatter.dateFormat.format(new Date(timestamp)));
    Preferences.setBoolean(363, true);
    Preferences.setLong(
        122,
        Math.max(timestamp,
            Preferences.getLong(122)));
    sendSleepEvent(timestamp);
  }

  private static void stopSleep(String reason) {
    LogRegistry.sleepLog.log("Stopping sleep : " + reason);
    Preferences.setBoolean(363, false);
    // Resets the stored start to 0, so the next startSleep takes its own timestamp in the max.
    Preferences.setLong(122, 0);
    sendSleepEvent(0);
  }

  /**
   * Moves the current episode toward the stored state. If asleep, a SleepStartEvent is sent unless
   * the current activity is already type 80 or 54; if awake, a SleepStopEvent is sent only when it
   * is one of those. Repeated calls therefore send nothing once the episode agrees with the state.
   */
  private static void sendSleepEvent(long timestamp) {
    // Only send sleep events when there is a current timeslot
    if (ActivityDispatcher.current != null
        && Preferences.guessActivities) {
      long activitySleep = ActivityCache.getTypeId(80);
      long activityJustified = ActivityCache
          .getTypeId(54);
      if (isAsleep()) {
        if (ActivityDispatcher.current.activityId != activitySleep
            && ActivityDispatcher.current.activityId != activityJustified) {
          LogRegistry.sleepLog.log("Sleep start event at "
              + TimeFormatter.dateFormat.format(new Date(timestamp)));
          ActivityDispatcher.processEvent(
              new SleepStartEvent(timestamp, 0, 0), true);
        }
      } else {
        if (ActivityDispatcher.current.activityId == activitySleep
            || ActivityDispatcher.current.activityId == activityJustified) {
          LogRegistry.sleepLog.log("Sleep stop event");
          ActivityDispatcher.processEvent(
              new SleepStopEvent(), true);
        }
      }
    }
  }

  /**
   * A present user ends sleep immediately, in the same way as onMoving.
   */
  public static void onUserPresent(String reason) {
    LogRegistry.sleepLog.log("User present : " + reason);
    if (isAsleep())
      stopSleep(reason);
  }

}
