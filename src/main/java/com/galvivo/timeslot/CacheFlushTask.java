/*
 * Runnable that holds a TimeslotEditor as owner and asks it to save its changes when run.
 */
package com.galvivo.timeslot;

class CacheFlushTask implements Runnable {
    final TimeslotEditor owner;

    CacheFlushTask(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.saveChanges();
    }
}
