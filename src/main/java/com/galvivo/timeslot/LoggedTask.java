/*
 * Runnable that only sets boolean preference 49 to true; the editor passed in is not stored.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.Preferences;

class LoggedTask implements Runnable {
    LoggedTask(TimeslotEditor owner) {
    }

    @Override
    public void run() {
        Preferences.setBoolean(49, true);
    }
}
