/*
 * Builds a score table with empty buckets whose only entry gives the primary room a score of 100.
 */
package com.galvivo.cluster;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ScanCache extends RoomScores {

    public ScanCache(long primaryRoomId, ArrayList<Scan> scans, int bucketCount, int bucketSize) {
        super();
        this.primaryRoomId = primaryRoomId;
        this.maxBuckets = 0;
        // bucketSize sets each bucket's capacity; maxBuckets starts at 0, and the buckets array is
        // allocated but not filled.
        this.bucketCapacity = bucketSize;
        this.buckets = new Bucket[bucketCount];
        this.scanCounts = new LinkedHashMap(8);
        this.recordCounts = new LinkedHashMap(8);
        this.scores = new LinkedHashMap(8);
        this.roomIds = new long[bucketCount];
        this.bucketCount = bucketCount;
        this.sampleCount = 100;
        this.totalScans = 100;
        this.scores.put(Long.valueOf((long)primaryRoomId), Integer.valueOf((int)100));
    }
}
