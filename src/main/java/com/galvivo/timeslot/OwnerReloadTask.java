/*
 * Runnable that unhides the owner's deleteTime entry in ActivityCache, sets its duration to the
 * deleteTime value itself, clears hasConflict and then saves the owner.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.ActivityCache;

class OwnerReloadTask implements Runnable {
    final TimeslotEditor owner;
    OwnerReloadTask(TimeslotEditor c) { owner = c; }
    public void run() { 
        ActivityCache.setHidden(owner.deleteTime, false);
        long time = owner.deleteTime;
        ActivityCache.setDuration(time, time);
        owner.hasConflict = false;
        owner.saveChanges();
    }
}
