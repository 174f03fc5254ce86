/*
 * Keeps the shared in-memory goal list and recalculates the goals' progress. checkAndCalculateAll
 * throttles itself, sets flags for which goal frequencies are enabled, sums activity history only
 * for the periods those flags need, and hands each goal a previous-period and a current-period map
 * before sorting the list by orderCoeff. loadMissingGoals merges stored places into the list, and
 * recalculateByKeys recalculates the goals that match given activity keys; both end in
 * checkAndCalculateAll. The checking flag turns an overlapping call into a no-op that returns
 * false.
 */
package com.galvivo.timeslot;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import com.galvivo.AppState;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Goal;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.AppComponents;
import com.galvivo.core.EventQueue;

public class GoalsList {

    /**
     * Shared with every caller through getGoals and reordered by each completed calculation.
     */
    private static ArrayList<Goal> goals = new ArrayList<Goal>(8);
    /**
     * Set for the whole of checkAndCalculateAll and cleared in its finally block, so even early
     * returns release it.
     */
    public static boolean checking = false;
    public static long lastCheckTime = 0;
    public static boolean hasPendingDaily = false;
    public static boolean hasCompletedDaily = false;
    public static boolean hasWeeklyGoals = false;
    public static boolean hasYearlyGoals = false;

    public GoalsList() {
    }

    public static void add(Goal goal) {
        goals.add(goal);
    }

    public static void setListener(GoalListener listener) {
    }

    public static boolean checkAndCalculateAll(boolean force, long goalId) {
        if (checking) {
            return false;
        }
        checking = true;
        try {
        long now = System.currentTimeMillis();
        // Proceeds only if the list is non-empty and at least one of these holds: the interval has
        // passed (10 minutes in debug mode, an hour otherwise), force is set, or goalId is
        // positive. For example, a last check at 12:00, now 12:30, no force and goalId 0 returns
        // false.
        if (!((now > lastCheckTime + (Preferences.debugMode ? 10 * DateUtils.MINUTE_IN_MILLIS : DateUtils.HOUR_IN_MILLIS)) || force || goalId > 0) || goals.isEmpty()) {
            return false;
        }
        long start = 0;
        // When profiling is on, each stage's duration is queued under a numbered label.
        if(Preferences.profilePerformance) {
            start = System.nanoTime();
        }

        // Recorded before the sessionStore check, so a run that stops there still restarts the
        // throttle interval.
        lastCheckTime = now;
        hasPendingDaily = false;
        hasCompletedDaily = false;
        hasWeeklyGoals = false;
        hasYearlyGoals = false;
        // frequency 1: daily, 2: weekly, 3: monthly
        for (Goal g : goals) {
            if (g.enabled) {
                if (g.frequency == 1) {
                    if (g.isWeekendGoal()) {
                        hasCompletedDaily = true;
                    } else {
                        hasPendingDaily = true;
                    }
                } else if (g.frequency == 2) {
                    hasWeeklyGoals = true;
                } else if (g.frequency == 3) {
                    hasYearlyGoals = true;
                }
            }
        }
        // Loads 62 days back when monthly goals exist, which covers the whole previous calendar
        // month, and 31 otherwise. Without a sessionStore, the run stops if any flag is set.
        if(ReportBuilder.sessionStore != null) {
            if (hasYearlyGoals) {
                ActivityDispatcher.ensureDaysLoaded(new CalendarDate(ReportBuilder.sessionStore.minusDays(62)).toInt());
            } else {
                ActivityDispatcher.ensureDaysLoaded(new CalendarDate(ReportBuilder.sessionStore.minusDays(31)).toInt());
            }
        } else if (hasPendingDaily || hasCompletedDaily || hasWeeklyGoals || hasYearlyGoals) {
            return false;
        }
        if(Preferences.profilePerformance) {
            EventQueue.queueLegacyEvent("GoalsList.checkAndCalculateAll 0", System.nanoTime() - start);
            start = System.nanoTime();
        }

        // Each map is built only when a flag needs it and is otherwise null: a single-day range at
        // ReportBuilder.cleanResult, the last 24 hours, and days 7 through 1 before sessionStore.
        LinkedHashMap<Long, Long> todayMap = hasPendingDaily ? HistoryMaps.sumInDayRange(ReportBuilder.cleanResult, ReportBuilder.cleanResult, false) : null;
        LinkedHashMap<Long, Long> lastDayMap = (hasCompletedDaily) ? HistoryMaps.sumSinceTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS, false) : null;
        LinkedHashMap<Long, Long> pastDaysMap = (hasPendingDaily || hasCompletedDaily) ? HistoryMaps.sumInDayRange(ReportBuilder.sessionStore.minusDays(7).toInt(), ReportBuilder.sessionStore.minusDays(1).toInt(), false) : null;

        // The current week, then the same span shifted back seven days.
        LinkedHashMap<Long, Long> thisWeekMap =hasWeeklyGoals ? HistoryMaps.sumInDayRange(ReportBuilder.sessionStore.startOfWeek().toInt(), ReportBuilder.sessionStore.endOfWeek().toInt(), false) : null;
        LinkedHashMap<Long, Long> lastWeekMap =hasWeeklyGoals ? HistoryMaps.sumInDayRange(ReportBuilder.sessionStore.startOfWeek().minusDays(7).toInt(), ReportBuilder.sessionStore.endOfWeek().minusDays(7).toInt(), false) : null;

        // lastMonthMap spans sessionStore's own month; twoMonthMap spans the month before, reached
        // by stepping one day back from the month start, for example from 1 March to the last day
        // of February, then taking that month's bounds.
        LinkedHashMap<Long, Long> lastMonthMap = hasYearlyGoals ? HistoryMaps.sumInDayRange(ReportBuilder.sessionStore.startOfMonth().toInt(), ReportBuilder.sessionStore.endOfMonth().toInt(), false) : null;
        LinkedHashMap<Long, Long> twoMonthMap=null;
        if (hasYearlyGoals) {
            twoMonthMap = HistoryMaps.sumInDayRange(ReportBuilder.sessionStore.startOfMonth().minusDays(1).startOfMonth().toInt(), ReportBuilder.sessionStore.startOfMonth().minusDays(1).endOfMonth().toInt(), false);
        }
        if(Preferences.profilePerformance) {
            EventQueue.queueLegacyEvent("GoalsList.checkAndCalculateAll 1", System.nanoTime() - start);
            start = System.nanoTime();
        }

        for (Goal g : goals) {
            // Force takes precedence: with it every goal is visited; otherwise a nonzero goalId
            // limits the pass to that one goal.
            if (!force && goalId != 0 && g.databaseId != goalId) {
                continue;
            }
            // Only enabled activity and category goals are recalculated; the first map is the
            // earlier period and the second the current one.
            if ((g.type == 2 || g.type == 3) && g.enabled) {
                if (g.frequency == 1) {
                    if (g.isWeekendGoal()) {
                        g.recalculate(pastDaysMap, lastDayMap, AppComponents.notificationHelper);
                    } else {
                        g.recalculate(pastDaysMap, todayMap, AppComponents.notificationHelper);
                    }
                } else if (g.frequency == 2) {
                    g.recalculate(lastWeekMap, thisWeekMap, AppComponents.notificationHelper);
                } else if (g.frequency == 3) {
                    g.recalculate(twoMonthMap, lastMonthMap, AppComponents.notificationHelper);
                }
            }
            // Cleared for every visited goal, including disabled ones and those of other types.
            g.toCalculate = false;
        }
        if(Preferences.profilePerformance) {
            EventQueue.queueLegacyEvent("GoalsList.checkAndCalculateAll 2", System.nanoTime() - start);
            start = System.nanoTime();
        }

        // Orders the list by orderCoeff, highest first, once all goals are recalculated.
        Collections.sort(goals, new GoalSortComparator());
        if(Preferences.profilePerformance) {
            EventQueue.queueLegacyEvent("GoalsList.checkAndCalculateAll 3", System.nanoTime() - start);
        }
        return true;
        } finally {
            checking = false;
        }
    }

    /**
     * Linear scan returning the first match or null; id 0 matches an unstored goal if one is
     * listed.
     */
    public static Goal findById(long id) {
        for (Goal g : goals) {
            if (g.databaseId == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so callers that remove from it change the shared state.
     */
    public static ArrayList<Goal> getGoals() {
        return goals;
    }

    /**
     * Adds each loaded place whose databaseId is not yet listed. existingPlaces is the same list
     * as goals, so a duplicate id among the loaded places is added only once. Ends with a
     * throttled recalculation.
     */
    public static void loadMissingGoals() {
        ArrayList<Goal> loadedPlaces = DataStore.getPlaces();
        ArrayList<Goal> existingPlaces = goals;
        ArrayList<Long> found = new ArrayList<Long>();
        for (Goal p : loadedPlaces) {
            for (Goal category : existingPlaces) {
                if (p.databaseId == category.databaseId) {
                    found.add(p.databaseId);
                    break;
                }
            }
            if (!found.contains(p.databaseId)) {
                goals.add(p);
            }
        }

        checkAndCalculateAll(false, 0);
    }

    /**
     * Matches category goals by the keys' group ids and activity goals by the keys themselves,
     * ignoring zeros. For example, key1 matching activity goal 5 while its group matches category
     * goal 9 yields two ids.
     */
    public static void recalculateByKeys(long key1, long key2) {
        long a = ActivityCache.getGroupId(key1);
        long b = ActivityCache.getGroupId(key2);
        ArrayList<Long> ids = new ArrayList<Long>();
        for (Goal g : goals) {
            if (g.type == 3) {
                if ((a != 0 && g.categoryId == a) || (b != 0 && g.categoryId == b)) {
                    ids.add(g.databaseId);
                }
            } else if (g.type == 2) {
                if ((key1 != 0 && g.activityId == key1) || (key2 != 0 && g.activityId == key2)) {
                    ids.add(g.databaseId);
                }
            }
        }
        // Two or more matches force a full pass, exactly one recalculates only that goal, and none
        // does nothing; a single match with id 0 still falls under the time throttle.
        if (ids.size() > 1) {
            checkAndCalculateAll(true, 0);
        } else if (ids.size() == 1) {
            checkAndCalculateAll(false, ids.get(0));
        }
    }

    /**
     * Drops each goal's cached history by setting it to null.
     */
    public static void clearGoalCaches() {
        for (Goal g : goals) {
            g.history = null;
        }
    }

    /**
     * Raw Comparator ordering goals by orderCoeff, descending: 9 sorts before 4, and equal values
     * compare as 0.
     */
    public static class GoalSortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Goal goal1 = ((Goal) lhs);
            Goal goal2 = ((Goal) rhs);

            return (goal2.orderCoeff < goal1.orderCoeff) ? -1 : ((goal2.orderCoeff == goal1.orderCoeff) ? 0 : 1);
        }
    }

}
