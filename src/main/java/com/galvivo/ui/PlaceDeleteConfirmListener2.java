/*
 * Confirm-button listener that deletes the current place of a PlaceActivity, then closes the
 * dialog and the action mode.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

class PlaceDeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final PlaceActivity activity;
    final ActionMode actionMode;

    PlaceDeleteConfirmListener2(PlaceActivity placeActivity, ActionMode actionMode) {
        this.activity = placeActivity;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // Steps run in this order: delete, dismiss, mark actionResult ready, then finish the
        // action mode. The button index is ignored.
        PlaceActivity.deletePlace(activity);
        dialogInterface.dismiss();
        activity.actionResult.ready = true;
        actionMode.finish();
    }
}
