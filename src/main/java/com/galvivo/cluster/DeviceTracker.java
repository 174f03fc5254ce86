/*
 * Groups the scans of one device into clusters by groupId and reports averaged match scores and
 * counts over them. add sends a scan to the cluster with the same groupId or starts a new one, so
 * add keeps one cluster per group. The averaging methods first give each cluster the reference
 * scan through setLastScan. They then call applyScores and read each scan's score. removeScans
 * drops a cluster once its last scan has been removed.
 */
package com.galvivo.cluster;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class DeviceTracker {
    /**
     * Passed to every new cluster as its clusterId.
     */
    public long key;
    public ArrayList<ScanCluster> clusters;

    public DeviceTracker(long inKey) {
        this.key = inKey;
        this.clusters = new ArrayList<ScanCluster>(4);
    }

    public void add(Scan scan, boolean inDoubleCheck) {
        for (ScanCluster cluster : this.clusters) {
            if (scan.groupId == cluster.groupId) {
                if (inDoubleCheck) {
                    Objects.requireNonNull(AppComponents.errorLogger);
                }
                cluster.addScan(scan);
                return;
            }
        }
        if (inDoubleCheck) {
            Objects.requireNonNull(AppComponents.errorLogger);
        }
        // No cluster exists for this group yet, so the new one takes this tracker's key as its
        // cluster id.
        ScanCluster newCluster = new ScanCluster(this.key, scan.groupId);
        newCluster.addScan(scan);
        this.clusters.add(newCluster);
    }

    /**
     * Integer mean over every scan in every cluster, truncated: scores 100, 49 and 0 give 149 / 3
     * = 49. Returns 0 when no cluster holds a scan.
     */
    public int averageScore(Scan reference) {
        int total = 0;
        int totalScans = 0;
        for (ScanCluster cluster : this.clusters) {
            cluster.setLastScan(reference);
            cluster.applyScores();
            for (Scan scan : cluster.scans) {
                total += scan.score;
                totalScans++;
            }
        }
        if (totalScans > 0) {
            return total / totalScans;
        }
        return 0;
    }

    public int averageScoreFor(long groupId, Scan reference) {
        int total = 0;
        int totalScans = 0;
        for (ScanCluster cluster : this.clusters) {
            if (cluster.groupId == groupId) {
                cluster.setLastScan(reference);
                cluster.applyScores();
                for (Scan scan : cluster.scans) {
                    total += scan.score;
                    totalScans++;
                }
            }
        }
        if (totalScans > 0) {
            return total / totalScans;
        }
        return 0;
    }

    /**
     * Sums totalEntries, the key entries of all scans, whereas totalSize counts the scans
     * themselves.
     */
    public int totalCount() {
        int total = 0;
        for (ScanCluster cluster : this.clusters) {
            total += cluster.totalEntries;
        }
        return total;
    }

    public int countFor(long groupId) {
        int total = 0;
        for (ScanCluster cluster : this.clusters) {
            if (cluster.groupId == groupId) {
                total += cluster.totalEntries;
            }
        }
        return total;
    }

    public int totalSize() {
        int total = 0;
        for (ScanCluster cluster : this.clusters) {
            total += cluster.scanCount;
        }
        return total;
    }

    public int sizeFor(long groupId) {
        int total = 0;
        for (ScanCluster cluster : this.clusters) {
            if (cluster.groupId == groupId) {
                total += cluster.scanCount;
            }
        }
        return total;
    }

    /**
     * Only the first cluster with this group is touched, and because add keeps one cluster per
     * group, it is the only one. The cluster is removed from the list when removeScansFor reports
     * it empty.
     */
    public void removeScans(long groupId, long time) {
        Iterator iterator = this.clusters.iterator();
        while (iterator.hasNext()) {
            ScanCluster cluster = (ScanCluster)iterator.next();
            if (cluster.groupId == groupId) {
                if (cluster.removeScansFor(time)) {
                    iterator.remove();
                }
                return;
            }
        }
        // no cluster for this group
        ErrorLogger logger = AppComponents.errorLogger;
        DataStore.getRoomName(groupId);
        Objects.requireNonNull(logger);
    }
}
