/*
 * Wraps an activity id and a time in a timeline event. Depending on
 * Preferences.profilePerformanceDb, it either inserts the event at once through DataStore with
 * ReportBuilder.cleanResult or appends it to the shared pending list. queueEvent builds a
 * DatabaseEvent and queueLegacyEvent builds a PerformanceEvent; otherwise both follow the same
 * path.
 */
package com.galvivo.core;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.event.DatabaseEvent;
import com.galvivo.event.PerformanceEvent;
import com.galvivo.event.TimelineEvent;

import java.util.ArrayList;

/**
 * Queues events either in memory or writes them directly to the
 * database.
 */
public class EventQueue {
    /**
     * Static list shared by every caller; this class only appends to it and never removes entries.
     */
    public static ArrayList<TimelineEvent> pending = new ArrayList<>(0);

    public static void queueEvent(String activityId, long when) {

        TimelineEvent evt;
        if (Preferences.profilePerformanceDb) {
            evt = new DatabaseEvent(activityId,
                    when);
            DataStore.insertEvent(evt,
                    ReportBuilder.cleanResult);            
        } else {
            evt = new DatabaseEvent(activityId,
                    when);
            pending.add(evt);
        }

    }

    public static void queueLegacyEvent(String activityId, long when) {
        TimelineEvent evt;
        if (Preferences.profilePerformanceDb) {
         evt = new PerformanceEvent(activityId,
                when);
            DataStore.insertEvent(evt,
                    ReportBuilder.cleanResult);
        } else {
            evt = new PerformanceEvent(activityId,
                    when);
            pending.add(evt);
        }

	}
}
