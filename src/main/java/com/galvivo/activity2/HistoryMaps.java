/*
 * Computes usage totals from the in-memory episode chain, each method starting at
 * ActivityDispatcher.current or at a given episode and following previous links backward. Most
 * methods first call updateElapsed on the current episode. They then filter episodes by the day
 * number held in sourceType, by isOff() unless large is set, and usually by a nonnegative
 * elapsedTime. The surviving times are added into maps keyed by activity, group, place, contact or
 * move type. In several methods a nonzero secondary activity is credited with the same full
 * elapsedTime as the primary one, and describeByDay renders the per-day maps as text.
 */
package com.galvivo.activity2;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.timeslot.Accumulator;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds time totals per day, per group or per activity by walking the episode chain back from
 * ActivityDispatcher.current through previous.
 */
public class HistoryMaps {

    public static ErrorLogger logger = new ErrorLogger("Ts HMaps");

    /**
     * Returns, for each day number in sourceType from iniDay to endDay inclusive, the summed
     * elapsedTime per activity id. aggregateByDay builds the same shape with a pluggable
     * Accumulator instead of a fixed long sum.
     */
    @Deprecated
    public static Map<Integer, Map<Long, Long>> groupDurationsByDay(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        // Runs before the walk, so the newest episode's elapsedTime is read after this update.
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        // Keys are day ints taken from sourceType; a HashMap keeps no day order, unlike the
        // LinkedHashMap results further down.
        Map<Integer, Map<Long, Long>> map = new HashMap(32);

        // The update step ends the walk right after the first episode whose sourceType is below
        // ini. That episode still enters the body but is dropped by the timeout check. Because
        // continue also runs this step, skipped episodes still advance or end the walk. Episodes
        // newer than end are walked past without being counted.
        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            // With large false, episodes for which isOff() is true are dropped before any other
            // check.
            if (!large && m.isOff()) continue;
            int ty = m.sourceType;

            if (m.elapsedTime < 0) new Date(m.startTime).toString(); // negative durations are not counted
            else {
                if (timeout || future) continue;

                // The per-day inner map is created lazily, so a day appears only once a counted
                // episode falls on it.
                Map<Long, Long> rec = map.get(ty);
                if (rec == null) {
                    rec = new HashMap();
                    map.put(ty, rec);
                }

                {
                    Long existing = rec.get(m.activityId);
                    if (existing == null) existing = 0L;

                    // Example: two counted episodes of activity 7 on the same day, of 60000 and
                    // 90000 ms, leave rec[7] = 150000.
                    rec.put(m.activityId, existing + m.elapsedTime);
                }

                // A nonzero secondaryActivityId is credited with the full elapsedTime too, so
                // per-day totals across keys can exceed wall-clock time; a 10 minute episode with
                // activities A and B adds 10 minutes to each.
                if (m.secondaryActivityId != 0) {
                    Long existing = rec.get(m.secondaryActivityId);
                    if (existing == null) existing = 0L;

                    rec.put(m.secondaryActivityId, existing + m.elapsedTime);
                }
            }
        }
        return map;
    }


    /**
     * Generic form of the per-day, per-activity totals: each key starts at op.zero() and each
     * counted episode is folded in with op.accumulate(current, m), so what is collected per key is
     * up to the Accumulator.
     */
    public static <T> Map<Integer, Map<Long, T>> aggregateByDay(CalendarDate iniDay, CalendarDate endDay, boolean large, Accumulator<T> op) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        Map<Integer, Map<Long, T>> map = new HashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            int ty = m.sourceType;

            if (m.elapsedTime < 0) new Date(m.startTime).toString(); // negative durations are not counted
            else {
                if (timeout || future) continue;

                // The unchecked cast is needed because map was built from a raw HashMap; within
                // this method its values are only the Map<Long, T> instances put just below.
                Map<Long, T> rec = (Map<Long, T>) map.get(ty);
                if (rec == null) {
                    rec = new HashMap();
                    map.put(ty, rec);
                }

                {
                    T current = rec.get(m.activityId);
                    if (current == null) current = op.zero();

                    // accumulate receives the whole episode, not just its duration, and its return
                    // value replaces the stored one.
                    rec.put(m.activityId, op.accumulate(current, m));
                }

                if (m.secondaryActivityId != 0) {
                    T current = rec.get(m.secondaryActivityId);
                    if (current == null) current = op.zero();

                    rec.put(m.secondaryActivityId, op.accumulate(current, m));
                }
            }
        }
        return map;
    }


    /**
     * Like aggregateByDay, but the inner key is a group id rather than an activity id, so
     * activities of the same group fold into one value per day.
     */
    public static <T> Map<Integer, Map<Long, T>> aggregateByDayAndGroup(CalendarDate iniDay, CalendarDate endDay, boolean large, Accumulator<T> op) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        Map<Integer, Map<Long, T>> map = new HashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            int ty = m.sourceType;

            if (m.elapsedTime < 0) new Date(m.startTime).toString(); // negative durations are not counted
            else {
                if (timeout || future) continue;

                {
                    // A nonzero explicitCategoryId replaces the primary activity's group as the key.
                    // The secondary activity below always goes under its own group id.
                    long key = (m.explicitCategoryId != 0) ? m.explicitCategoryId : ActivityCache.getGroupId(m.activityId);

                    Map<Long, T> rec = (Map<Long, T>) map.get(ty);
                    if (rec == null) {
                        rec = new HashMap();
                        map.put(ty, rec);
                    }

                    {
                        T current = rec.get(key);
                        if (current == null) current = op.zero();

                        rec.put(key, op.accumulate(current, m));
                    }

                    if (m.secondaryActivityId != 0) {
                        // Example: a primary in group 3 with explicitCategoryId 0 and a secondary
                        // in group 5 feed keys 3 and 5; if both activities are in group 3, key 3
                        // receives the episode twice.
                        long key2 = ActivityCache.getGroupId(m.secondaryActivityId);
                        T current = rec.get(key2);
                        if (current == null) current = op.zero();

                        rec.put(key2, op.accumulate(current, m));
                    }

                }
            }
        }
        return map;
    }


    /**
     * Returns elapsedTime totals keyed first by contactRef and then by primary activity id; the
     * secondary activity is not counted here. Both map levels keep insertion order, which follows
     * the backward walk, so the most recently seen keys come first.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> groupByRoot(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            if (m.elapsedTime < 0) {
                // negative durations are not counted
            } else {
                if (timeout || future) continue;

                // An episode is counted only when contactRef agrees with its device flags: a
                // nonzero contactRef with computerType or phoneType set, or contactRef 0 with
                // neither flag. Every other combination falls to the branches below, which add
                // nothing to the map.
                if ((m.contactRef != 0 && (m.computerType || m.phoneType))
                        || (m.contactRef == 0 && !m.computerType && !m.phoneType)) {

                    LinkedHashMap<Long, Long> rec = map.get(m.contactRef);
                    if (rec == null) {
                        rec = new LinkedHashMap();
                        map.put(m.contactRef, rec);
                    }

                    Long existing = rec.get(m.activityId);
                    if (existing != null) rec.put(m.activityId, existing + m.elapsedTime);
                    else rec.put(m.activityId, m.elapsedTime);

                } else if (m.computerType || m.phoneType) {
                    DataStore.getDeviceLabel(m.contactRef);
                    m.toDebugString();
                } else {
                    DataStore.getDeviceLabel(m.contactRef);
                    m.toDebugString();
                }
            }
        }
        return map;
    }


    /**
     * Returns elapsedTime totals keyed by moveType and then by activity id, with the secondary
     * activity credited as well.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> groupByFolder(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            // Together with the moveType > 0 guard below, only positive moveType values ever
            // become outer keys.
            if (m.moveType < 0) continue;

            if (timeout || future) continue;

            // episodes without a move type are not grouped
            if (m.moveType > 0) {
                // moveType is widened to long to match the map's key type; an Integer key would
                // never equal the Long keys stored in this map.
                LinkedHashMap<Long, Long> rec = map.get((long) m.moveType);
                if (rec == null) {
                    rec = new LinkedHashMap();
                    map.put((long) m.moveType, rec);
                }

                {
                    Long existing = rec.get(m.activityId);
                    if (existing != null) rec.put(m.activityId, existing + m.elapsedTime);
                    else rec.put(m.activityId, m.elapsedTime);
                }

                if (m.secondaryActivityId != 0) {
                    Long existing = rec.get(m.secondaryActivityId);
                    if (existing != null) rec.put(m.secondaryActivityId, existing + m.elapsedTime);
                    else rec.put(m.secondaryActivityId, m.elapsedTime);
                }
            }
        }
        return map;
    }


    /**
     * Returns elapsedTime totals keyed by numberId and then by activity id, with the secondary
     * activity included.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> groupByParent(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            if (m.elapsedTime < 0) {
                // negative durations are not counted
            } else {
                if (timeout || future) continue;

                {
                    LinkedHashMap<Long, Long> rec = map.get(m.numberId);
                    if (rec == null) {
                        rec = new LinkedHashMap();
                        map.put(m.numberId, rec);
                    }

                    Long existing = rec.get(m.activityId);
                    if (existing != null) rec.put(m.activityId, existing + m.elapsedTime);
                    else rec.put(m.activityId, m.elapsedTime);

                    if (m.secondaryActivityId != 0) {
                        existing = rec.get(m.secondaryActivityId);
                        if (existing != null) rec.put(m.secondaryActivityId, existing + m.elapsedTime);
                        else rec.put(m.secondaryActivityId, m.elapsedTime);
                    }

                }
            }
        }
        return map;
    }


    /**
     * Flattens the day-range totals into one map of activity id to summed elapsedTime, with no
     * per-day split; insertion order follows the backward walk.
     */
    public static LinkedHashMap<Long, Long> sumByApp(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        LinkedHashMap<Long, Long> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            if (m.elapsedTime < 0) new Date(m.startTime).toString(); // negative durations are not counted
            else {
                if (timeout || future) continue;

                {
                    Long existing = map.get(m.activityId);
                    if (existing != null) map.put(m.activityId, existing + m.elapsedTime);
                    else map.put(m.activityId, m.elapsedTime);

                    if (m.secondaryActivityId != 0) {
                        existing = map.get(m.secondaryActivityId);
                        if (existing != null) map.put(m.secondaryActivityId, existing + m.elapsedTime);
                        else map.put(m.secondaryActivityId, m.elapsedTime);
                    }

                }
            }
        }
        return map;
    }


    /**
     * Finds past episodes resembling base and returns, per activity id, the milliseconds of them
     * that fell inside a minute-of-day window around base. durationSeconds is used here as a
     * minute of day: the window runs from base.durationSeconds - futureRatio to
     * base.durationSeconds + pastRatio, both in minutes.
     */
    public static LinkedHashMap<Long, Long> findSimilarUsage(Episode base, int futureRatio, int pastRatio, int discard) {
        // Made before the walk, with the day int discard days before ReportBuilder.sessionStore as
        // the bound.
        ActivityDispatcher.ensureDaysLoaded(ReportBuilder.sessionStore.minusDays(discard).toInt());
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        long diff;
        int ini = base.durationSeconds - futureRatio;
        int end = base.durationSeconds + pastRatio;
        boolean across = false;
        // A window that reaches past midnight on either side is wrapped into 0..1439 and flagged
        // as across. Example: base minute 1430 with pastRatio 30 gives end 1460, which becomes 20.
        if (ini < 0) {
            across = true;
            ini += 24 * 60;
        }
        if (end > 24 * 60) {
            across = true;
            end -= 24 * 60;
        }
        // The long literal makes the multiplication run in long, so discard times 86400000 cannot
        // overflow int; min is discard days before base.startTime, in ms.
        long min = base.startTime - (discard * (24 * 3600 * 1000l));
        LinkedHashMap<Long, Long> res = new LinkedHashMap(16);

        // The walk stops after the first episode with startTime below min. That episode is still
        // tested by the filter below, since no separate time check is made.
        for (Episode m = ActivityDispatcher.current; m != null; m = (m.startTime < min) ? null : m.previous) {
            // An episode counts only if it shares numberId and moveType with base and has the same
            // eventTime, unless base.eventTime is 0. It must be neither phone nor computer nor off
            // nor merged, have nonzero placeId and activityId, pass ActivityCache.isAvailable, and
            // have an idleTime different from base.idleTime.
            if (m.numberId == base.numberId
                    && (m.eventTime == base.eventTime || base.eventTime == 0)
                    && m.moveType == base.moveType && !m.phoneType && !m.computerType && !m.isOff() && !m.merged
                    && m.placeId != 0 && m.activityId != 0
                    && ActivityCache.isAvailable(m.activityId)
                    && m.idleTime != base.idleTime) {

                {
                    // overlap of the episode with the time window around the base episode
                    int ini2 = m.durationSeconds;
                    int end2 = 0;
                    // The episode's end minute is the next episode's start minute when there is
                    // one; otherwise it is the minute of day of getEndTime in the episode's own
                    // zone offset.
                    if (m.next != null) end2 = m.next.durationSeconds;
                    else end2 = TimeFormatter.minuteOfDay(m.getEndTime(ReportBuilder.cleanResult), m.zoneOffset);

                    // Example with ini 1400 and end 20: an episode from 1390 to 30 keeps s 1390
                    // and f 30, both before ini. Since end2 < ini2, it is taken as covering the
                    // whole window: 20 + 1440 - 1400 = 60 minutes.
                    if (across) {
                        // Minutes at or before end are moved one day later, so the window runs
                        // from ini to end + 24 * 60 without wrapping.
                        int s = (ini2 <= end) ? ini2 + 24 * 60 : ini2;
                        int f = (end2 <= end) ? end2 + 24 * 60 : end2;
                        // Example with ini 1400 and end 20: an episode from 1420 to 10 gives s
                        // 1420 and f 1450, both at or after ini, so diff is 30 minutes.
                        if (s >= ini && f >= ini) diff = f - s; // episode contained
                        else if (s >= ini) diff = end + 24 * 60 - s;
                        else if (f >= ini) diff = f - ini;
                        else if (end2 < ini2) diff = end + 24 * 60 - ini; // episode covers the whole window
                        else diff = 0;

                    } else {
                        // Without wrap the cases are: fully inside, starts inside and runs past
                        // end, began earlier and ends inside, or spans the window. Example: window
                        // 600..660 and an episode from 630 to 700 give 660 - 630 = 30 minutes.
                        if ((ini2 >= ini && ini2 <= end) && (end2 >= ini && end2 <= end)) diff = end2 - ini2; // episode contained
                        else if (ini2 >= ini && ini2 <= end) diff = end - ini2;
                        else if (end2 >= ini && end2 <= end) diff = end2 - ini;
                        else if (ini2 < ini && end2 > end) diff = end - ini; // episode covers the whole window
                        else diff = 0;
                    }
                    // The minute overlap is turned into milliseconds in place; only positive
                    // overlaps are stored, so activities with no overlap get no entry.
                    if ((diff *= (60 * 1000l)) > 0) {
                        Long existing = res.get(m.activityId);
                        if (existing != null) res.put(m.activityId, existing + diff);
                        else res.put(m.activityId, diff);
                    }
                }
            }
        }
        return res;
    }


    /**
     * Sums elapsedTime per activity, secondary included, for episodes starting at or after
     * iniTime. The first episode that started earlier ends the walk and contributes 0, even if
     * part of it ran after iniTime. Zero totals are never inserted.
     */
    public static LinkedHashMap<Long, Long> sumSinceTime(long iniTime, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        LinkedHashMap<Long, Long> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.startTime < iniTime) ? null : m.previous) {
            if (large || !m.isOff()) {
                // An episode starting exactly at iniTime still counts in full.
                long time2 = (m.startTime >= iniTime) ? m.elapsedTime : 0;

                if (time2 < 0) new Date(m.startTime).toString(); // negative durations are not counted
                else if (time2 > 0) {
                    Long existing = map.get(m.activityId);
                    if (existing != null) map.put(m.activityId, existing + time2);
                    else map.put(m.activityId, time2);

                    if (m.secondaryActivityId != 0) {
                        existing = map.get(m.secondaryActivityId);
                        if (existing != null) map.put(m.secondaryActivityId, existing + time2);
                        else map.put(m.secondaryActivityId, time2);
                    }

                }
            }
        }
        return map;
    }


    /**
     * Same as sumSinceTime but bounded by day ints compared against sourceType, inclusive at both
     * ends; episodes after endDay yield 0 and are walked past without being stored.
     */
    public static LinkedHashMap<Long, Long> sumInDayRange(int iniDay, int endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        LinkedHashMap<Long, Long> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < iniDay) ? null : m.previous) {
            if (large || !m.isOff()) {
                long time2 = (m.sourceType < iniDay || m.sourceType > endDay) ? 0 : m.elapsedTime;

                if (time2 < 0) new Date(m.startTime).toString(); // negative durations are not counted
                else if (time2 > 0) {
                    Long existing = map.get(m.activityId);
                    if (existing != null) map.put(m.activityId, existing + time2);
                    else map.put(m.activityId, time2);

                    if (m.secondaryActivityId != 0) {
                        existing = map.get(m.secondaryActivityId);
                        if (existing != null) map.put(m.secondaryActivityId, existing + time2);
                        else map.put(m.secondaryActivityId, time2);
                    }

                }
            }
        }
        return map;
    }


    /**
     * Returns totals keyed by group id and then by activity id. The primary activity goes under
     * explicitCategoryId when that is nonzero, otherwise under its ActivityCache group. The
     * secondary activity always goes under its own group, so one episode can feed two outer keys.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> groupByActivityGroup(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            if (m.elapsedTime < 0) {
                // negative durations are not counted
            } else {
                if (timeout || future) continue;

                {
                    long key = (m.explicitCategoryId != 0) ? m.explicitCategoryId : ActivityCache.getGroupId(m.activityId);
                    LinkedHashMap<Long, Long> rec = map.get(key);
                    if (rec == null) {
                        rec = new LinkedHashMap();
                        map.put(key, rec);
                    }

                    Long existing = rec.get(m.activityId);
                    if (existing != null) rec.put(m.activityId, existing + m.elapsedTime);
                    else rec.put(m.activityId, m.elapsedTime);

                    if (m.secondaryActivityId != 0) {
                        long key2 = ActivityCache.getGroupId(m.secondaryActivityId);
                        // rec is reassigned so the secondary lands in key2's inner map, which is
                        // the same map as the primary's when both keys are equal.
                        rec = map.get(key2);
                        if (rec == null) {
                            rec = new LinkedHashMap();
                            map.put(key2, rec);
                        }
                        existing = rec.get(m.secondaryActivityId);
                        if (existing != null) rec.put(m.secondaryActivityId, existing + m.elapsedTime);
                        else rec.put(m.secondaryActivityId, m.elapsedTime);
                    }

                }
            }
        }
        return map;
    }


    /**
     * Returns elapsedTime totals keyed by numberId, limited to numberId >= 0; the inner key
     * depends on the Place that PlaceCache returns for that id.
     */
    public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> groupByDeviceType(CalendarDate iniDay, CalendarDate endDay, boolean large) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> map = new LinkedHashMap(32);

        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            boolean future = (m.sourceType > end);
            if (!large && m.isOff()) continue;
            if (m.elapsedTime < 0) {
                // negative durations are not counted
            } else {
                if (timeout || future) continue;

                if (m.numberId >= 0) {
                    Place place = PlaceCache.getById(m.numberId);
                    // When there is no Place for numberId or its rooms is 0, all time for that id
                    // is pooled under inner key -1; otherwise it is split by the episode's
                    // eventTime. Example: numberId 4 with rooms 0 and two episodes of 5 and 7
                    // minutes yields {4: {-1: 12 minutes}}.
                    if (place == null || place.rooms == 0) {
                        LinkedHashMap<Long, Long> rec = map.get(m.numberId);
                        if (rec == null) {
                            rec = new LinkedHashMap();
                            map.put(m.numberId, rec);
                        }
                        Long existing = rec.get(-1L);
                        if (existing != null) rec.put(-1l, existing + m.elapsedTime);
                        else rec.put(-1l, m.elapsedTime);

                    } else {
                        LinkedHashMap<Long, Long> rec = map.get(m.numberId);
                        if (rec == null) {
                            rec = new LinkedHashMap();
                            map.put(m.numberId, rec);
                        }
                        Long existing = rec.get(m.eventTime);
                        if (existing != null) rec.put(m.eventTime, existing + m.elapsedTime);
                        else rec.put(m.eventTime, m.elapsedTime);
                    }
                }
            }
        }
        return map;
    }


    /**
     * Sums pendingTime over episodes whose sourceType lies in the day range. Unlike the other
     * range methods it applies no isOff or sign filter and reads the values as stored, without an
     * updateElapsed call first.
     */
    public static long sumPointsInRange(CalendarDate iniDay, CalendarDate endDay) {
        int ini = iniDay.toInt();
        int end = endDay.toInt();
        long sum = 0;
        for (Episode m = ActivityDispatcher.current; m != null; m = (m.sourceType < ini) ? null : m.previous) {
            boolean timeout = (m.sourceType < ini);
            if (timeout || m.sourceType > end) continue;
            sum += m.pendingTime;
        }
        return sum;
    }


    /**
     * Returns the share of elapsedTime spent in off episodes, as a percentage, walking from last
     * to the head of the chain with no date limit. The +1 in the divisor avoids division by zero
     * and gives 0 for an empty or all-zero chain. Example: 300000 ms on and 100000 ms off give 100
     * * 100000 / 400001, about 24.99994.
     */
    public static double percentOn(Episode last) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        long on = 0, off = 0;
        for (Episode m = last; m != null; m = m.previous) {
            if (m.isOff()) off += m.elapsedTime;
            else on += m.elapsedTime;
        }
        double res = 100.0 * off / (on + off + 1);
        String.format("on=%s;off=%s;res=%s", on, off, res);
        return res;
    }


    public static double percentOnExcluding(Episode last, int excludedReason) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        long on = 0, off = 0;
        for (Episode m = last; m != null; m = m.previous) {
            // Off episodes whose offReason equals excludedReason are counted on the on side, so
            // they lower the returned off percentage.
            if (m.isOff() && m.offReason != excludedReason) off += m.elapsedTime;
            else on += m.elapsedTime;
        }
        double res = 100.0 * off / (on + off + 1);
        String.format("on=%s;off=%s;res=%s", on, off, res);
        return res;
    }


    /**
     * Returns the percentage of total elapsedTime spent in off episodes with offReason equal to
     * matchedReason; every other episode, off or not, only adds to the divisor.
     */
    public static double percentOnMatching(Episode last, int matchedReason) {
        ActivityDispatcher.current.updateElapsed(ReportBuilder.cleanResult);
        long on = 0, off = 0;
        for (Episode m = last; m != null; m = m.previous) {
            if (m.isOff() && m.offReason == matchedReason) on += m.elapsedTime;
            else off += m.elapsedTime;
        }
        double res = 100.0 * on / (on + off + 1);
        String.format("on=%s;off=%s;res=%s", off, on, res);
        return res;
    }


    /**
     * Renders a per-day map as text: one Day header line per key, then one indented line per entry
     * with its ActivityCache key and id. Long values are formatted through
     * TimeFormatter.formatDuration with false as the second argument, and other values use
     * toString. Lines follow the input maps' iteration order.
     */
    public static <T> String describeByDay(Map<Integer, Map<Long, T>> durations) {
        String res = "";
        for (Map.Entry<Integer, Map<Long, T>> entry : durations.entrySet()) {
            res = res + "Day " + entry.getKey() + "\n";

            Map<Long, T> contents = entry.getValue();
            for (Map.Entry<Long, T> con2 : contents.entrySet()) {
                long id = con2.getKey();
                T dur = con2.getValue();
                String text = (dur instanceof Long) ? TimeFormatter.formatDuration((Long) dur, false) : dur.toString();
                res = res + "    activity " + ActivityCache.getKey(id) + " with id " + id + ", combined " + text + "\n";
            }
        }
        return res;
    }

}
