/*
 * A singleton, built on the first getInstance call, that precomputes a map of long values from the
 * last 30 days of activity data. The data is summed per day and passed through HistoricalStats
 * along with one type id looked up from ActivityCache. Construction also parses the reminder
 * string stored at key 222 and only logs a parse failure, so the instance is still created.
 * setStart later rewrites that stored reminder, and getHistory serves the precomputed map.
 */
package com.galvivo.state;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.timeslot.LongSumAccumulator;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.core.HistoricalStats;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Reminder;

import java.text.ParseException;
import java.util.Map;

public class SleepHistory extends NotifyingBase {

    public static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(SleepHistory.class.getSimpleName());
    private static SleepHistory instance;
    private Map<Long, Long> history;

    private SleepHistory(){
        CalendarDate today = new CalendarDate();
        Long typeId = ActivityCache.getTypeId(80);
        CalendarDate start = today.minusDays(30);

        // Sums values per day with a LongSumAccumulator, from 30 days before today up to today.
        Map<Integer, Map<Long, Long>> data = HistoryMaps.aggregateByDay(start, today, false, new LongSumAccumulator());
        history = HistoricalStats.computeHistorical(data, 1,
                typeId, null);

        try {
            Reminder.parse(Preferences.getString(222));
        } catch (ParseException e) {
            LOG.debug("Failed to load reminder " + e);
        }
    }

    public static SleepHistory getInstance() {
        if (instance == null) instance = new SleepHistory();
        return instance;
    }


    public Map<Long, Long> getHistory() {
        // history is assigned only in the constructor, so this throws only when computeHistorical
        // returned null.
        if(history == null) throw new RuntimeException("Sleep history not ready!");
        return history;
    }

    /**
     * Stores the sleep start "HH:mm" as the event time of the sleep reminder (key 222), unpadded
     * because Reminder.parse reads "08" as bad octal. A stored reminder keeps its other fields;
     * without one, the reminder is at the start itself, frequency 1 and expiry 0.
     */
    public void setStart(String start) {
        // The input must have a colon with integers on both sides; otherwise the array index or
        // parseInt throws. For example, "08:05" becomes "8:5".
        String[] hm = start.split(":");
        String time = Integer.parseInt(hm[0]) + ":" + Integer.parseInt(hm[1]);
        String[] parts = Preferences.getString(222).split("-");
        // Example: a stored "3-6:0-7:30-10" with start "08:05" becomes "3-6:0-8:5-10". A stored
        // value with any other number of dash-separated parts is replaced outright, here by
        // "1-8:5-8:5-0".
        Preferences.setString(222, parts.length == 4 ? parts[0] + "-" + parts[1] + "-" + time + "-" + parts[3] : "1-" + time + "-" + time + "-0");
    }

}
