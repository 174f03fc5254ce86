/*
 * Orders entries by timestamp, newest first, by comparing rhs against lhs.
 */
package com.galvivo.backup;

import java.util.Comparator;

final class TimedEntryComparator implements Comparator<TimestampedEntry> {
  @Override
  public int compare(TimestampedEntry lhs, TimestampedEntry rhs) {
    return Long.compare(rhs.timestamp, lhs.timestamp);
  }
}
