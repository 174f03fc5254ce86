/*
 * Orders entries newest first by comparing b's timestamp with a's.
 */
package com.galvivo.backup;

import java.util.Comparator;

final class TimedEntryOrderComparator implements Comparator<TimestampedEntry> {
  @Override
  public int compare(TimestampedEntry a, TimestampedEntry b) {
    return Long.compare(b.timestamp, a.timestamp);
  }
}
