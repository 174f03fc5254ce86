/*
 * Runnable that reads the owning editor's timeslotId at run time, not at construction, and asks
 * the app's dialog helper to show the place dialog for that timeslot.
 */
package com.galvivo.timeslot;

import com.galvivo.core.AppComponents;
import com.galvivo.ui.DialogHelper;

class NotifyTimeslotTask implements Runnable {
    final TimeslotEditor owner;

    NotifyTimeslotTask(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GoalObserver observer = AppComponents.dialogHelper;
        long timeslotId = owner.timeslotId;
        ((DialogHelper) observer).showPlaceDialog(timeslotId);
    }
}
