/*
 * Loads a sleep history map for the range from day minus dayOffset to day. The update task sums
 * per-day values with a LongSumAccumulator through HistoryMaps.aggregateByDay. It passes them to
 * HistoricalStats.computeHistorical with the activity id ActivityCache returns for type 80.
 * getSleepHistory hands the map out only once the data state is 1.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.model.CalendarDate;
import com.galvivo.timeslot.LongSumAccumulator;
import com.galvivo.core.HistoricalStats;

import java.util.Map;

import com.galvivo.core.AppComponents;

public final class SleepCard extends AssistantItem {
    public static final ErrorLogger LOG2 = AppComponents.errorLogger.getLogger(SleepCard.class.getSimpleName());
    CalendarDate day;
    /**
     * Days to reach back from day; 6 with day D starts the range at D minus six days.
     */
    int dayOffset;
    private Map<Long, Long> sleepHistory;

    public SleepCard(AssistantManager activity, CalendarDate day, int dayOffset, boolean cached) {
        this.dayOffset = dayOffset;
        this.day = day;
        this.cached = cached;
        refresh();
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                setDataState(2);
                Long sleepActivityId = ActivityCache.getTypeId(80);
                SleepCard.this.sleepHistory = HistoricalStats.computeHistorical(
                        HistoryMaps.aggregateByDay(SleepCard.this.day.minusDays(SleepCard.this.dayOffset),
                                SleepCard.this.day, false, new LongSumAccumulator()),
                        1, sleepActivityId, null);
                SleepCard.this.sleepHistory.size();
                setDataState(1);
            }
        };
    }

    public Map<Long, Long> getSleepHistory() {
        // Throws a RuntimeException unless the update has set data state 1, so callers must check
        // getDataState first.
        if (getDataState() == 1) {
            return sleepHistory;
        } else {
            throw new RuntimeException("Sleep history not ready!");
        }
    }

    @Override
    public String getTitle() {
        return "Sleep ";
    }

    public int getType() {
        return 7;
    }

    @Override
    public double getPriority() {
        return 0.5;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

}
