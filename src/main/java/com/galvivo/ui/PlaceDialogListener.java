/*
 * Dialog button handler that marks the activity's current place as not hidden in PlaceCache,
 * whichever button was pressed, then dismisses the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.activity.PlaceCache;

class PlaceDialogListener implements DialogInterface.OnClickListener {
    final PlaceActivity activity;

    PlaceDialogListener(PlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlaceCache.setHidden(activity.place.id, false);
        dialog.dismiss();
    }
}
