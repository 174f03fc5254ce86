/*
 * Positive button of the merge prompt in RoomActivity: it folds the edited room into the room that
 * already has the typed name, renames it, refreshes the shared list editor and input dialog, and
 * closes the screen.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.adapters.TimeslotEditor;
import com.galvivo.ui.activitypicker.InputListDialog;

class MergeRoomDialogListener implements DialogInterface.OnClickListener {
    final RoomActivity activity;
    /**
     * Id of the room that already carries the new name, as found by RoomActivity's accept action;
     * RoomActivity builds this listener only when that id is non-zero.
     */
    final long roomId;

    MergeRoomDialogListener(RoomActivity roomActivity, long roomId) {
        this.activity = roomActivity;
        this.roomId = roomId;
    }

    public void onClick(DialogInterface dialog, int which) {
        DataMaintenance.mergeActivityLinks(this.activity.place.id, this.roomId, this.activity.roomId);
        DataStore.renameRoom(this.activity.roomId, this.activity.roomName);
        dialog.dismiss();
        TimeslotEditor timeslotEditor = (TimeslotEditor) ActivityRegistry.listAdapter;
        if (timeslotEditor != null) {
            // The room is looked up again by name after the rename, so the editor receives
            // whichever room now holds that name.
            timeslotEditor.setCategory(DataStore.getRoom(DataStore.findRoomIdForPlace(this.activity.placeId, this.activity.roomName)), true);
        }
        InputListDialog inputListDialog = ActivityRegistry.inputListDialog;
        if (inputListDialog != null) {
            inputListDialog.dismiss();
        }
        ActivityDispatcher.refreshAll(false);
        // The edit is done, so the screen closes as after a plain rename.
        this.activity.finish();
    }
}
