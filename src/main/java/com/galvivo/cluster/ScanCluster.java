/*
 * Keeps the scans of one group with running counters and two lazily refreshed caches: a summary
 * scan averaged over all scans, and each scan's score against the last reference scan. addScan and
 * removeScansFor keep scanCount, totalEntries and totalDuration in step and mark both caches
 * stale. setLastScan marks them stale when the reference changes, and refreshSummary and
 * applyScores then score against that reference.
 */
package com.galvivo.cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ScanCluster {
    public long clusterId;
    public long groupId;
    public int scanCount;
    public int totalEntries;
    public ArrayList<Scan> scans;
    public Scan summary;
    private Scan lastScan;
    private long lastScanTime;
    private long totalDuration;
    private boolean summaryValid;
    private boolean scoresValid;

    /**
     * Averages each key's level over all scans, counting a scan without the key as -100: across 4
     * scans, levels -60 and -70 give (-130 - 200) / 4 = -82, truncated toward zero. Keys averaging
     * below -100 are dropped, and at most 64 are kept, in HashMap iteration order. An empty list
     * yields a summary with count 0. The summary carries the current time rather than any scan's
     * time.
     */
    public static Scan buildSummary(long clusterId, long groupId, ArrayList<Scan> scans) {
        Scan summaryScan = new Scan(System.currentTimeMillis());
        summaryScan.ownerId = clusterId;
        summaryScan.groupId = groupId;
        summaryScan.levels = new int[64];
        summaryScan.keys = new long[64];
        Map keySums = new HashMap();
        Map keyCounts = new HashMap();
        for (Scan scan : scans) {
            for (int i = 0; i < scan.count; i++) {
                long key = scan.keys[i];
                int level = scan.levels[i];
                if (keySums.containsKey(key)) {
                    int sum = ((Integer)keySums.get(key)).intValue();
                    int count = ((Integer)keyCounts.get(key)).intValue();
                    keySums.put(Long.valueOf(key), sum + level);
                    keyCounts.put(Long.valueOf(key), count + 1);
                    continue;
                }
                keySums.put(Long.valueOf(key), level);
                keyCounts.put(Long.valueOf(key), 1);
            }
        }
        int validKeyCount = 0;
        int scanCount = scans.size();
        // scans missing a key count as a level of -100
        for (Map.Entry entry : (Set<Map.Entry>) keySums.entrySet()) {
            long key = ((Long)entry.getKey()).longValue();
            int sum = ((Integer)entry.getValue()).intValue();
            int gaps = scanCount - ((Integer)keyCounts.get(key)).intValue();
            int average = (sum + gaps * -100) / scanCount;
            if (average < -100) {
                continue;
            }
            if (validKeyCount >= 64) {
                break;
            }
            summaryScan.levels[validKeyCount] = average;
            summaryScan.keys[validKeyCount] = key;
            ++validKeyCount;
        }
        summaryScan.count = validKeyCount;
        return summaryScan;
    }

    public ScanCluster(long clusterId, long groupId) {
        this.clusterId = clusterId;
        this.groupId = groupId;
        this.scans = new ArrayList<Scan>();
    }

    public void addScan(Scan scan) {
        ++this.scanCount;
        this.totalEntries += scan.count;
        this.totalDuration += (long)scan.duration;
        this.scans.add(scan);
        this.scoresValid = false;
        this.summary = null;
        this.summaryValid = false;
    }

    /**
     * A null summary means it is rebuilt here. Scoring uses lastScan, and a null lastScan gives
     * the summary a score of 0.
     */
    public void refreshSummary() {
        if (this.summary == null) {
            this.summary = ScanCluster.buildSummary(this.clusterId, this.groupId, this.scans);
            this.summaryValid = false;
        }
        if (!this.summaryValid) {
            this.summary.matchScore(this.lastScan);
            this.summaryValid = true;
        }
    }

    /**
     * Rebuilds totalEntries and totalDuration from the list; scanCount is left unchanged.
     */
    public void recount() {
        this.totalEntries = 0;
        this.totalDuration = 0L;
        for (Scan scan : this.scans) {
            this.totalEntries += scan.count;
            this.totalDuration += (long)scan.duration;
        }
    }

    public void applyScores() {
        if (!this.scoresValid) {
            for (Scan scan : this.scans) {
                scan.matchScore(this.lastScan);
            }
            this.scoresValid = false;
        }
    }

    /**
     * Mean duration per scan, so three scans totalling 90 give 30.0; returns 0 when there are no
     * scans.
     */
    public float averageDuration() {
        if (this.scanCount != 0) {
            return (float)this.totalDuration / (float)this.scanCount;
        }
        return 0.0f;
    }

    /**
     * Removes every scan with exactly this time, not just the first. A true result tells
     * DeviceTracker to drop the cluster because nothing is left.
     */
    public boolean removeScansFor(long inTime) {
        Iterator iterator = this.scans.iterator();
        while (iterator.hasNext()) {
            Scan scan = (Scan)iterator.next();
            if (scan.time != inTime) continue;
            --this.scanCount;
            this.totalEntries -= scan.count;
            this.totalDuration -= (long)scan.duration;
            iterator.remove();
        }
        this.summary = null;
        this.summaryValid = false;
        this.scoresValid = false;
        return this.scans.isEmpty();
    }

    /**
     * The stale flags are set when a different object, or the same object with a changed time, is
     * passed; repeating the same call leaves the cached scores in place.
     */
    public void setLastScan(Scan scan) {
        if (this.lastScan == null || scan != this.lastScan || scan.time != this.lastScanTime) {
            this.lastScan = scan;
            this.lastScanTime = scan.time;
            this.summaryValid = false;
            this.scoresValid = false;
        }
    }
}
