/*
 * Runnable that hides the owner's deleteTime entry in ActivityCache, sets its duration to zero,
 * clears hasConflict and then saves the owner.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.ActivityCache;

class OwnerRefreshTask implements Runnable {
    final TimeslotEditor owner;
    OwnerRefreshTask(TimeslotEditor c) { owner = c; }
    public void run() {
        ActivityCache.setHidden(owner.deleteTime, true);
        ActivityCache.setDuration(owner.deleteTime, 0L);
        owner.hasConflict = false;
        owner.saveChanges();
    }
}
