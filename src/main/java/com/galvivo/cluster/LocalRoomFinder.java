/*
 * Narrows the clusters of recently seen scan groups to a short list for one scan. getLocalRooms
 * gathers every cluster of the given groups and refreshes each summary against the scan. It then
 * returns all clusters, only those scoring at least preference 71, or the top scorers sorted by
 * byActivity and capped at preference 72.
 */
package com.galvivo.cluster;

import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;

import com.galvivo.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalRoomFinder {

    /**
     * Orders clusters by summary.score, highest first.
     */
    private static Comparator<ScanCluster> byActivity = new Comparator() {
        public int compare(Object o1, Object o2) {
            ScanCluster cl1 = (ScanCluster) o1;
            ScanCluster cl2 = (ScanCluster) o2;

            // Comparing cl2 to cl1 puts higher scores first, and avoids the overflow that
            // subtracting scores could cause.
            return Integer.valueOf(cl2.summary.score).compareTo(cl1.summary.score);
        }
    };

    public static ArrayList<ScanCluster> getLocalRooms(Scan scan, ArrayList<Long> recentGroupIds) {
        long fullStart = 0;
        if (Preferences.profilePerformance) {
            fullStart = System.nanoTime();
        }

        ArrayList<ScanCluster> allGroups = new ArrayList<>();
        for (long groupId : recentGroupIds) {
            for (ScanCluster cluster : ScanCache.getScanGroup(groupId).clusters) {
                allGroups.add(cluster);
            }
        }

        // Too few clusters returned so don't bother ranking
        if (allGroups.size() <= Preferences.getInt(72)) {
            return allGroups;
        }

        // Keep clusters whose score reaches the minimum
        int minimumBuckets = Preferences.getInt(71);
        ArrayList<ScanCluster> eligible = new ArrayList<>();
        for (ScanCluster cluster : allGroups) {
            cluster.setLastScan(scan);
            cluster.refreshSummary();

            if (cluster.summary.score >= minimumBuckets) {
                eligible.add(cluster);
            }
        }

        // Determine max number of clusters to consider -- too few returned means we will return all clusters for further ranking
        int intMax = Math.max(eligible.size(), Preferences.getInt(72));

        // Since allGroups exceeds preference 72 here, this holds only when every cluster is
        // eligible.
        if ((allGroups.size() <= intMax)) {
            return allGroups;
        } else if (eligible.size() >= intMax) {
            return eligible;
        }

        ArrayList<ScanCluster> ranked = new ArrayList<>();
        int cnt = 0;
        // Here fewer than preference 72 clusters are eligible, so intMax is that preference and
        // the highest scores fill it. For example, 10 clusters with a cap of 4 and 2 eligible
        // return the 4 best scores, which may include ineligible clusters. Only this path logs
        // profiling time.
        Collections.sort(allGroups, byActivity);
        for (ScanCluster cluster : allGroups) {
            if (cnt < intMax) {
                ranked.add(cluster);
                cnt++;
            }
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(fullStart, "getLocalRooms");
        }

        return ranked;
    }
}
