/*
 * Dialog button handler that closes the clicked dialog and then finishes the captured action mode,
 * so one tap leaves both the dialog and the contextual bar.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

class ActionModeDismissListener implements DialogInterface.OnClickListener {
    final ActionMode actionMode;

    ActionModeDismissListener(PlaceActivity placeActivity, ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.actionMode.finish();
    }
}
