/*
 * Plain holder for one summary entry; only kind is set at construction, and every other field
 * defaults to 0.
 */
package com.galvivo.timeslot;

public class SummaryItem {
    public int kind;

    public SummaryItem(int type) {
        kind = type;
    }

    public long ref;
    public long totalDuration;
    public long count;
    public long key;
}
