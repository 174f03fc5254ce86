/*
 * A click handler for one scan row in LocationRoomCheckActivity. It keeps the row's room name,
 * room id and timestamp and opens a confirmation dialog. Remove passes this listener to
 * ConfirmScanRemoveListener, which reads these fields to delete the scan. Cancel does nothing.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class RoomScanClickListener implements View.OnClickListener
{
    /**
     * The fields are package-visible and final so ConfirmScanRemoveListener can read the activity,
     * room id and timestamp.
     */
    final LocationRoomCheckActivity activity;
    final String roomName;
    final long roomId;
    final long timestamp;

    RoomScanClickListener(LocationRoomCheckActivity activity, String roomName, long roomId, long timestamp)
    {
        this.activity = activity;
        this.roomName = roomName;
        this.roomId = roomId;
        this.timestamp = timestamp;
    }

    @Override
    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Remove room scan");
        builder.setMessage("Are you sure you want to remove this scan for " + roomName + " ?");
        builder.setPositiveButton("Remove", new ConfirmScanRemoveListener(this));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        builder.create().show();
    }
}
