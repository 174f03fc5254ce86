/*
 * Sets boolean preference 50, which TimeslotEditor's delete branch checks before deleting without
 * showing its explanatory dialog.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.Preferences;

class DeleteTimeslotAction implements Runnable {
    DeleteTimeslotAction(TimeslotEditor timeslotEditor) {
    }

    public void run() {
        Preferences.setBoolean(50, true);
    }
}
