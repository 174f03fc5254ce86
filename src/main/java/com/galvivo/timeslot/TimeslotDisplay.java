/*
 * Holds display flags for one timeslot row and, while it is a header group, the Episode groups
 * added to it. setFlags sets three of the flags together. toString prints each flag on its own
 * line plus the number of collected groups, leaving out displayWeek.
 */
package com.galvivo.timeslot;

import com.galvivo.model.Episode;

import java.util.ArrayList;

public class TimeslotDisplay {


    public boolean displayFull=true;
    public boolean displayDay;
    public boolean displayTime;
    public boolean hidden;
    public boolean isHeaderGroup=false;
    public boolean hasComputerGroup = false;
    public boolean showItemsOnComputerGroup = false;
    public boolean displayWeek;

    // Groups collected while this is a header group
    public ArrayList<Episode> timeslotsGroups = new ArrayList<Episode>();

    public TimeslotDisplay() {
    }


    /**
     * Returns whether the item was stored; isHeaderGroup must be set first, e.g. through setFlags,
     * or items are dropped.
     */
    public boolean addGroup(Episode item) {
        if (isHeaderGroup) {
            timeslotsGroups.add(item);
            return true;
        }
        return false;
    }

    public void setFlags(boolean isHeaderGroup, boolean hasComputerGroup, boolean hidden) {
        this.isHeaderGroup = isHeaderGroup;
        this.hasComputerGroup = hasComputerGroup;
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return "TimeslotDisplay{" +
                "displayFull=" + displayFull +
                ", \ndisplayDay=" + displayDay +
                ", \ndisplayTime=" + displayTime +
                ", \nhidden=" + hidden +
                ", \nisHeaderGroup=" + isHeaderGroup +
                ", \nhasComputerGroup=" + hasComputerGroup +
                ", \nshowItemsOnComputerGroup=" + showItemsOnComputerGroup +
                ", \ntimeslotsGroupArrayList=" + timeslotsGroups.size() +
                '}';
    }
}
