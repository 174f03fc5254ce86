/*
 * Runnable that sets boolean preference 50 to true, then has the owning TimeslotEditor save its
 * changes, in that order.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.Preferences;

class LoggedFlushTask49 implements Runnable {
    final TimeslotEditor owner;

    LoggedFlushTask49(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Preferences.setBoolean(50, true);
        owner.saveChanges();
    }
}
