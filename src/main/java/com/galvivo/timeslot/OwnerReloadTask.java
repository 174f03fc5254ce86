package com.galvivo.timeslot;

import com.galvivo.data.TimeslotStore;

class OwnerReloadTask implements Runnable {
    final TimeslotEditor owner;
    OwnerReloadTask(TimeslotEditor c) { owner = c; }
    /**
     * Unhides the entry and sets its duration to the deleteTime value itself.
     */
    public void run() { 
        TimeslotStore.setHidden(owner.deleteTime, false);
        long time = owner.deleteTime;
        TimeslotStore.setDuration(time, time);
        owner.hasConflict = false;
        owner.saveChanges();
    }
}
