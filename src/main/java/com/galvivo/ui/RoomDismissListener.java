/*
 * Dismisses the dialog on any button; the RoomActivity constructor argument is discarded.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class RoomDismissListener implements DialogInterface.OnClickListener {

    RoomDismissListener(RoomActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
