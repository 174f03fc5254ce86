package com.galvivo.cluster;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A room score calculated from the best samples of each room, as a plain average
 * or as an average weighted by the sample values
 */
public class WeightedClusterSet extends RoomScores {

    /**
     * Number of top samples used for each room's score
     */
    private int topCount;

    private boolean weighted;

    /**
     * Creates the storage arrays and sorts the scans into buckets by group
     *
     * @param numSamples  number of top samples examined for each room
     * @param averageTop  whether the average is weighted by the sample values
     * @param scans       from which to calculate the clusters scores
     * @param bucketCount the size of the bucket array
     * @param bucketSize  initial capacity of the per-bucket node list
     */
    public WeightedClusterSet(int numSamples, boolean averageTop, ArrayList<Scan> scans, int bucketCount, int bucketSize) {
        topCount = numSamples;
        weighted = averageTop;

        totalScans = 0;
        maxBuckets = 0;
        this.bucketCapacity = bucketSize;
        buckets = new Bucket[bucketCount];
        scanCounts = new LinkedHashMap<>(8);
        recordCounts = new LinkedHashMap<>(8);
        scores = new LinkedHashMap<>(8);
        roomIds = new long[bucketCount];

        this.bucketCount = bucketCount;

        for (Scan scan : scans) {
            if (scan.groupId != 0) {
                // search in buckets if not found insert new
                int i = 0;
                // Unused slots of roomIds stay 0, and groupId is non-zero here, so the scan over
                // all slots only matches filled buckets.
                for (; i < this.bucketCount; i++) {
                    if (roomIds[i] == scan.groupId) {
                        break;
                    }
                }

                if (i < this.bucketCount) {
                    buckets[i].add(scan);
                } else {
                    buckets[maxBuckets] = new Bucket(scan.groupId);
                    buckets[maxBuckets].add(scan);
                    roomIds[maxBuckets] = scan.groupId;
                    maxBuckets++;
                }
            }
        }
    }

    /**
     * Updates the scores of all rooms and picks the best one
     */
    @Override
    public void updateScores(Scan scanContext) {
        int best = 0;
        int next = 0;

        for (int i = 0; i < bucketCount; i++) {
            if (buckets[i] != null) {
                // Holds the indices already taken, so no sample counts twice.
                ArrayList<Integer> nodes = new ArrayList<Integer>(bucketCapacity);

                buckets[i].rank = 0;
                int totalSamples = 0;
                int bestSample = 0;

                // Pick up to topCount best samples, each node only once
                for (int j = 0; j < topCount; j++) {
                    int topScore = 0;
                    int topNode = 0;

                    for (int k = 0; k < buckets[i].count; k++) {
                        int score = buckets[i].getEntries()[k].score;
                        // Scores of 0 or below are never picked. On ties the lower index is kept.
                        if (score > topScore && !nodes.contains(k)) {
                            topScore = score;
                            topNode = k;
                            if (score > buckets[i].rank) {
                                buckets[i].rank = score;
                            }
                        }
                    }

                    if (topScore > 0) {
                        // Weighted level is sum(s²)/sum(s). For example, top scores 80 and 40 give
                        // (6400+1600)/120 = 66. Unweighted they give (80+40)/2 = 60. Both use
                        // integer division.
                        if (weighted) {
                            totalSamples += topScore;
                            bestSample += topScore * topScore;
                        } else {
                            bestSample += topScore;
                            totalSamples++;
                        }
                        nodes.add(topNode);
                    }
                }

                // Penalise rooms with few samples
                if (totalSamples != 0) {
                    buckets[i].level = bestSample / totalSamples;
                    float penalty = 1.0f;
                    // Only buckets holding 1 to 3 scans are scaled. For example, level 60 with 2
                    // scans becomes 48.
                    if (buckets[i].count == 3) {
                        penalty = 0.9f;
                    } else if (buckets[i].count == 2) {
                        penalty = 0.8f;
                    } else if (buckets[i].count == 1) {
                        penalty = 0.7f;
                    }
                    if (penalty < 1.0f) {
                        buckets[i].level = (int) (penalty * buckets[i].level);
                    }
                } else {
                    buckets[i].level = 0;
                }
            }

            if (buckets[i] == null) {
                continue;
            }

            // Record the room's level and counts
            int level = buckets[i].level;
            scores.put(roomIds[i], level);
            scanCounts.put(roomIds[i], buckets[i].count);
            recordCounts.put(roomIds[i], buckets[i].networkTotal);
            // Ties keep the earlier room as primary. totalScans takes that room's highest single
            // score.
            if (level > best) {
                primaryRoomId = roomIds[i];
                totalScans = buckets[i].rank;
                next = best;
                best = level;
            } else if (level > next) {
                next = level;
            }
        }

        // Margin between the best and second-best level. For example, 66 and 48 give 18.
        sampleCount = best - next;
    }
}
