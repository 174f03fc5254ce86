/*
 * Holds one room-matching result: per-room scores, scan counts and record counts keyed by room id,
 * plus a primary room and a sort mode that RoomTracker reads to order scores. Bucket gathers up to
 * bucketCapacity scans and keeps a running total of their network counts.
 */
package com.galvivo.cluster;

import java.util.LinkedHashMap;

public abstract class RoomScores
{
  public LinkedHashMap<Long, Integer> scanCounts;
  public LinkedHashMap<Long, Integer> recordCounts;
  public LinkedHashMap<Long, Integer> scores;
  public int sortMode;
  public int totalScans;
  public long primaryRoomId;
  protected long[] roomIds;
  protected Bucket[] buckets;
  protected int bucketCount;
  protected int bucketCapacity;
  protected int maxBuckets;
  public int sampleCount;

  /** Scores the rooms against the scan; a result with fixed scores keeps them. */
  public void updateScores(Scan scanContext) {
  }

  protected class Bucket
  {
    public int count;
    public int level;
    public int rank;
    public int networkTotal;
    /**
     * The array size is read from the outer bucketCapacity when the Bucket is built, so that
     * capacity must be set before any bucket exists.
     */
    private Scan[] entries = new Scan[RoomScores.this.bucketCapacity];

    public Bucket(long roomId) {
    }

    public void add(Scan sample) {
      // Once the bucket is full, further samples are dropped without error and the network total
      // stops growing.
      if (this.count >= RoomScores.this.bucketCapacity) return;
      this.entries[(this.count++)] = sample;
      this.networkTotal += sample.count;
    }

    public Scan[] getEntries() {
      return this.entries;
    }
  }
}
