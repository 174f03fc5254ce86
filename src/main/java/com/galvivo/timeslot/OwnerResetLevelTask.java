/*
 * Runnable that sets the owner's splitCount to zero and then saves its changes.
 */
package com.galvivo.timeslot;

class OwnerResetLevelTask implements Runnable {
    final TimeslotEditor owner;
    OwnerResetLevelTask(TimeslotEditor c) { owner = c; }
    public void run() { owner.splitCount = 0; owner.saveChanges(); }
}
