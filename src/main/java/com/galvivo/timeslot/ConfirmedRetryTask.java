/*
 * Runs after the delete dialog is confirmed: sets TimeslotEditor2.skipDelay, clears the editor's
 * askConfirm flag, then calls saveChanges again.
 */
package com.galvivo.timeslot;

class ConfirmedRetryTask implements Runnable {

    final TimeslotEditor owner;

    ConfirmedRetryTask(TimeslotEditor editor) {
        owner = editor;
    }

    @Override
    public void run() {
        TimeslotEditor2.skipDelay = true;
        owner.askConfirm = false;
        owner.saveChanges();
    }
}
