/*
 * Records a change of some kind as a before and an after CalendarDate with a title and a note. The
 * constructor stores each non-null date through its clone() and leaves a null date null.
 */
package com.galvivo.model;

public class Snapshot {
    public int kind;
    public CalendarDate before;
    public CalendarDate after;
    public String title;
    public String note;

    public Snapshot(int kind, CalendarDate before, CalendarDate after, String title, String note) {
        this.kind = kind;
        if(before != null) {
            this.before = before.clone();
        }

        if(after != null) {
            this.after = after.clone();
        }

        this.title = title;
        this.note = note;
    }
}
