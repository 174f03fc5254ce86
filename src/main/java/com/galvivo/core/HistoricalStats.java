/*
 * Sums per-day, per-activity amounts into totals keyed by goal period. The input's day keys fix a
 * date span, DateRange.getPeriods maps each day of that span to a period key, and the amounts of
 * the selected activity ids are added into that key. The class fails to load unless
 * AppComponents.errorLogger is set.
 */
package com.galvivo.core;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DateRange;
import com.galvivo.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HistoricalStats {

    static {
        if (AppComponents.errorLogger == null) {
            throw new NullPointerException();
        }
    }

    /**
     * results maps a day number to activity id → amount. A frequency other than 1, 2 or 3 throws
     * before anything else. An empty results map then returns an empty map without checking the
     * ids.
     */
    public static Map<Long, Long> computeHistorical(
            Map<Integer, Map<Long, Long>> results, int frequency,
            Long activityId, Long categoryId) {
        long s = 0;
        if (Preferences.profilePerformance)
            s = System.nanoTime();
        Map<Long, Long> out = new HashMap<Long, Long>();
        if (frequency != 1
                && frequency != 3
                && frequency != 2) {
            throw new RuntimeException("Unsupported goal frequency " + frequency);
        }
        Set<Integer> alldays = results.keySet();
        if (alldays.isEmpty())
            return out;
        int begin = Collections.min(alldays);
        int end = Collections.max(alldays);
        // the days from the results
        CalendarDate one = new CalendarDate(begin);
        CalendarDate two = new CalendarDate(end);
        Map<Integer, Long> daysAndPeriods =
                DateRange.getPeriods(one, two, frequency);

        Set<Long> activitiesToAdd = new HashSet<Long>();
        // A valid activityId takes precedence over categoryId, whose children are all summed; if
        // neither is valid, the call throws.
        if (GeneralUtils.isValidId(activityId)) {
            activitiesToAdd.add(activityId);
        } else if (GeneralUtils.isValidId(categoryId)) {
            activitiesToAdd.addAll(ActivityCache.getChildIds(categoryId));
        } else {
            throw new RuntimeException(String.format("Bad act %s cat %s Ids ", activityId, categoryId));
        }
        // the uncategorized? use id 0
        if ((activityId == null || activityId.longValue() == 0) && (categoryId != null && categoryId == 0L)) {
            activitiesToAdd.add(0L);
        }
        // now we need to aggregate based on activityIds for each day of the
        // period
        for (Map.Entry<Integer, Long> day : daysAndPeriods.entrySet()) {
            long periodSum = 0L;
            // Several days share one period key, so its running total is read back and extended:
            // days mapping to period P with 30 and 45 for a selected activity leave P at 75. Days
            // without results still store their period, at 0 if nothing else adds to it.
            Long aggregatedMs = out.get(day.getValue());
            if (aggregatedMs != null) {
                periodSum = aggregatedMs;
            }
            if (results.get(day.getKey()) != null) {
                for (Map.Entry<Long, Long> byActivity : results.get(day.getKey()).entrySet()) {
                    if (activitiesToAdd.contains(byActivity.getKey())) {
                        periodSum += byActivity.getValue();
                    }
                }
            }
            out.put(day.getValue(), periodSum);
        }
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(s, "UtilStats.historicalResults");
        return out;
    }


}
