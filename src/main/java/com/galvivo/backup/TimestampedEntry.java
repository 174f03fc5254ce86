/*
 * Holds a name, the id kept in address, and lastViewed as epoch milliseconds; lastViewed must be
 * non-null.
 */
package com.galvivo.backup;

public class TimestampedEntry {
  public long timestamp;
  public String name;
  public String address;

  TimestampedEntry(String fileName, String id, String title, com.google.api.client.util.DateTime lastViewed) {
    name = fileName;
    address = id;
    timestamp = lastViewed.getValue();
  }
}
