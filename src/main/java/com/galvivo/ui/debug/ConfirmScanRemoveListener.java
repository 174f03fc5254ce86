/*
 * Removes one stored scan once the user confirms. The positive button deletes the scan named by
 * the row listener's room id and timestamp under the activity's current place, then rebuilds the
 * activity's room table.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;

import com.galvivo.activity.ScanCache;

class ConfirmScanRemoveListener implements DialogInterface.OnClickListener
{
    final RoomScanClickListener listener;

    ConfirmScanRemoveListener(RoomScanClickListener listener)
    {
        this.listener = listener;
    }

    // Positive button
    public void onClick(DialogInterface dialog, int whichButton)
    {
        long placeId = listener.activity.placeId;
        ScanCache.removeScan(placeId, listener.roomId, listener.timestamp, true, "manual");
        listener.activity.refreshRoomTable();
    }
}
