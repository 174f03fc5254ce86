/*
 * Runnable that sets boolean preference 49 to true, then has the owning TimeslotEditor save its
 * changes, in that order.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.Preferences;

class LoggedFlushTask implements Runnable {
    final TimeslotEditor owner;

    LoggedFlushTask(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Preferences.setBoolean(49, true);
        owner.saveChanges();
    }
}
