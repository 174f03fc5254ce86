/*
 * Builds bar chart data of tracked time for one activity or one category over a date range.
 * Per-day totals from HistoryMaps go through HistoricalStats.computeHistorical, which gives a map
 * from long keys to totals. Its keys are sorted, and each key yields one DateRange and one bar, so
 * bar index i matches dateRanges.get(i). The caller gets both lists in a Pair2.
 */
package com.galvivo.ui;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.HistoricalStats;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DateRange;
import com.galvivo.model.Pair2;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.timeslot.LongSumAccumulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BarChartBuilder {
    
    public static Pair2<BarData, ArrayList<DateRange>> buildChart(CalendarDate dateFrom, CalendarDate dateTo, Long activityId, Long categoryId, int numDays) {
    
        // At least one id must be valid, or a RuntimeException is thrown. When both are valid, the
        // activity is used for the legend and colour below.
        if (!GeneralUtils.isValidId(activityId) && !GeneralUtils.isValidId(categoryId)) {
            throw new RuntimeException(String.format("Calling graph with bad parameters %s %s", activityId, categoryId));
        }
    
        Map<Integer, Map<Long, Long>> aggrByDay = HistoryMaps.aggregateByDay(dateFrom, dateTo, false, new LongSumAccumulator());
    
        Map<Long, Long> hist = HistoricalStats.computeHistorical(
                aggrByDay,
                numDays, activityId, categoryId);
        
        ArrayList<DateRange> dateRanges = new ArrayList<>();
        ArrayList<BarEntry> graphEntries = new ArrayList<>();
        {
            // ascending order of the day keys
            ArrayList<Long> svec = new ArrayList<>(hist.keySet());
            // After sorting, bar x positions follow ascending key order, so index 0 holds the
            // smallest key.
            Collections.sort(svec);
    
            for (int i = 0; i < svec.size(); i++) {
                DateRange dateRange = new DateRange(svec.get(i));
                Long z = hist.get(svec.get(i));
    
                dateRanges.add(dateRange);
    
                // bar height in hours
                if (z > 0) {
                    // Totals are in milliseconds and 3.6E06 is milliseconds per hour, so 5,400,000
                    // ms gives a bar 1.5 high. The third argument carries the label and formatted
                    // duration for the entry.
                    graphEntries.add(new BarEntry(i, z / 3.6E06F, dateRange.getLabel() + ":\n " + TimeFormatter.formatDuration(z, false)));
                } else {
                    // A total of zero still gets its own bar, of height 0, so indices stay aligned
                    // with dateRanges. Its label reads no activity.
                    graphEntries.add(new BarEntry(i, z / 3.6E06F, dateRange.getLabel() + ":\n no activity"));
                }
            }
        }
    
        String legendText;
        int color;
    
        // The legend text and colour come from the activity cache when the activity id is valid,
        // else from the category in DataStore.
        if (GeneralUtils.isValidId(activityId)) {
            legendText = ActivityCache.getKey(activityId);
            color = ActivityCache.getGroupColor(activityId);
        } else {
            legendText = DataStore.getCategoryName(categoryId);
            color = DataStore.getCategoryColor(categoryId);
        }
    
        BarDataSet dataSet = new BarDataSet(graphEntries, legendText);
        dataSet.setColor(color);
    
        BarData barData = new BarData(dataSet);
    
        return new Pair2<BarData, ArrayList<DateRange>>(barData, dateRanges);
    }
}
