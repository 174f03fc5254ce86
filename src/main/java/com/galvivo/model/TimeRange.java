/*
 * Holds a start time, an end time and an id. The no-argument constructor gives 0 for both times,
 * and the id stays 0 unless set.
 */
package com.galvivo.model;

public class TimeRange {
    public long startTime;
    public long endTime;
    public long id;

    public TimeRange() {
        this.startTime = 0L;
        this.endTime = 0L;
    }

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Joins id, start and end with " : ", so id 3 from 100 to 200 reads "3 : 100 : 200".
        StringBuilder r = new StringBuilder();
        r.append(this.id);
        r.append(" : ");
        r.append(this.startTime);
        r.append(" : ");
        r.append(this.endTime);
        return r.toString();
    }
}
