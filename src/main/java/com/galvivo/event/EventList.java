/*
 * Holds timeline entries in a list and turns them into their describe lines, keeping the same
 * order.
 */
package com.galvivo.event;

import java.util.ArrayList;

public class EventList {
    public ArrayList<TimelineEvent> events;

    public EventList() {
        // Starts with capacity 512, so the first 512 adds need no resize.
        events = new ArrayList<>(512);
    }

    public EventList(ArrayList<TimelineEvent> events) {
        // Keeps the caller's list object itself, so changes made through either reference are seen
        // by both.
        this.events = events;
    }

    public ArrayList<String> describeAll() {
        // An empty list yields a fresh zero-capacity list, not null.
        if (events.isEmpty()) {
            return new ArrayList<String>(0);
        }
        ArrayList<String> list = new ArrayList<String>(events.size());
        for (TimelineEvent event : events) {
            list.add(event.describe());
        }
        return list;
    }
}
