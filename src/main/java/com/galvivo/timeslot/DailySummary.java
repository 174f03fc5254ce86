/*
 * Builds a day's summary entries in a fixed priority order. Goal entries come first, then one
 * kind-6 entry, then per-app entries from the session store's app durations, and each of these
 * stages stops once two entries exist. Three more stages (moving time, the type-0/type-1 period
 * pair, and folder totals with check-ins) each run only while fewer than four entries exist. Every
 * entry is appended to both summaryItems and visibleItems in the same order, so the two lists
 * always match.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.model.Activity2;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.model.Episode;
import com.galvivo.model.Goal;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DailySummary {

    public ArrayList<SummaryItem> summaryItems;
    public ArrayList<SummaryItem> visibleItems;

    /**
     * The first three stages leave at most two entries, so only two later ones fit. For example,
     * two goals, then moving time and the period pair, give four entries, and the folder stage is
     * skipped.
     */
    public DailySummary() {
        summaryItems = new ArrayList<SummaryItem>();
        visibleItems = new ArrayList<SummaryItem>();
        // summaryCount tracks the entries added so far; each stage compares it with visibleCount
        // (2) or visibleCount + 2 (4).
        int summaryCount = 0;
        int visibleCount = 2;

        // Add two summaries
        ArrayList<Goal> goals = GoalsList.getGoals();
        // The loop iterates a shallow copy of the goals list, so changes to that list during the
        // loop cannot break the iteration.
        for (Goal g: (ArrayList<Goal>)goals.clone()) {
            if (summaryCount >= visibleCount)
                break;
            SummaryItem summaryItem = new SummaryItem(1);
            summaryItem.ref = g.databaseId;
            summaryItems.add(summaryItem);
            visibleItems.add(summaryItem);
            summaryCount++;
        }


        // This runs only with zero or one goal entry; with one goal, this entry takes the second
        // place and the app stage is skipped.
        if (summaryCount < visibleCount) {
            summaryCount++;
            SummaryItem summaryItem = new SummaryItem(6);
            summaryItems.add(summaryItem);
            visibleItems.add(summaryItem);
        }

        if (summaryCount < visibleCount) {
            HashMap<Long, Long> durations = GeneralUtils.sortLongsDesc(HistoryMaps.sumByApp(
            ReportBuilder.sessionStore, ReportBuilder.sessionStore, false ));

            // Entries are visited in the order of the map that sortLongsDesc returns.
            for (HashMap.Entry<Long, Long>  d: durations.entrySet()) {
                if (summaryCount >= visibleCount)
                    break;

                long activityId = d.getKey();
                // Key 0 and unknown activities become null and are skipped, as are activities of
                // type 80; a skipped key does not use up a place.
                Activity2 activity = activityId == 0 ? null : ActivityCache.getActivity(activityId);
                boolean shouldIgnore = activity == null || activity.type == 80;
                if (shouldIgnore)
                    continue;

                SummaryItem summaryItem = new SummaryItem(2);
                summaryItem.key = activityId;
                summaryItem.totalDuration = d.getValue();
                int categoryId =  ReportBuilder.cleanResult;
                long episodeCount = 0;
                // Walks back from the current episode through previous links while sourceType
                // equals cleanResult, counting episodes of this activity; an activityId of -1
                // counts every one. The walk stops at the first null link or the first episode
                // with a different sourceType.
                Episode comparisonEpisode = ActivityDispatcher.current;
                while (comparisonEpisode !=null && comparisonEpisode.sourceType == categoryId) {
                    if ((comparisonEpisode.activityId == activityId) || (activityId == -1)) {
                        episodeCount ++;
                    }
                    comparisonEpisode = comparisonEpisode.previous;
                }
                summaryItem.count = episodeCount;

                summaryItems.add(summaryItem);
                visibleItems.add(summaryItem);
                summaryCount++;
            }
        }

        if (summaryCount < visibleCount + 2) {
            long timeMoving = 0;
            // Moving time is end minus start summed over the type-2 periods; the entry appears
            // only if that sum is positive.
            for (DetailedStatsItem d : DetailedStats.getPeriods(ReportBuilder.cleanResult, 2)) {
                timeMoving += (d.endTime - d.startTime);
            }
            if (timeMoving > 0) {
                summaryCount++;
                SummaryItem summaryItem = new SummaryItem(3);
                summaryItem.totalDuration = timeMoving;
                summaryItems.add(summaryItem);
                visibleItems.add(summaryItem);
            }
        }

        if (summaryCount < visibleCount + 2) {
            long timeMoving = 0;
            // This entry needs positive total time across the type-0 periods and at least one
            // type-1 period; count is the number of type-1 periods.
            List<DetailedStatsItem> vehicles = DetailedStats.getPeriods(ReportBuilder.cleanResult, 0);
            List<DetailedStatsItem> stationarys = DetailedStats.getPeriods(ReportBuilder.cleanResult, 1);
            for (DetailedStatsItem d : vehicles) {
                timeMoving += (d.endTime - d.startTime);
            }
            long count = 0;
            for (DetailedStatsItem d : stationarys) {
                count++;
            }
            if (timeMoving > 0 && count > 0) {
                summaryCount++;
                SummaryItem summaryItem = new SummaryItem(4);
                summaryItem.totalDuration = timeMoving;
                summaryItem.count = count;
                summaryItems.add(summaryItem);
                visibleItems.add(summaryItem);
            }
        }

        if ( summaryCount < visibleCount + 2) {
            long totalDuration = 0;
            // Sums every duration inside folders 1, 2 and 4 and ignores all other folders; unlike
            // the two stages above, this entry is added even when both totals are 0.
            LinkedHashMap<Long, LinkedHashMap<Long, Long>> byFolder = HistoryMaps.groupByFolder(ReportBuilder.sessionStore, ReportBuilder.sessionStore, false);
            long numCheckin = HistoryMaps.sumPointsInRange(ReportBuilder.sessionStore, ReportBuilder.sessionStore);

            for (HashMap.Entry<Long, LinkedHashMap<Long, Long>> entry : byFolder.entrySet()) {
                long folderId = entry.getKey();
                if (folderId == 1 || folderId == 4 || folderId == 2) {
                    for (HashMap.Entry<Long, Long> entry2 : entry.getValue().entrySet()) {
                        long durationSeconds = entry2.getValue();
                        totalDuration += durationSeconds;
                    }
                }
            }
            SummaryItem summaryItem = new SummaryItem(5);
            summaryItem.totalDuration = totalDuration;
            summaryItem.count = numCheckin;
            summaryItems.add(summaryItem);
            visibleItems.add(summaryItem);
        }

    }
}
