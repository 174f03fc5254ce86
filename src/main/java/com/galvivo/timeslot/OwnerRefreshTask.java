package com.galvivo.timeslot;

import com.galvivo.data.TimeslotStore;

class OwnerRefreshTask implements Runnable {
    final TimeslotEditor owner;
    OwnerRefreshTask(TimeslotEditor c) { owner = c; }
    /**
     * Hides the entry at owner.deleteTime with zero duration, clears the conflict, then saves.
     */
    public void run() {
        TimeslotStore.setHidden(owner.deleteTime, true);
        TimeslotStore.setDuration(owner.deleteTime, 0L);
        owner.hasConflict = false;
        owner.saveChanges();
    }
}
