package com.galvivo.adapters;

import android.view.View;

import androidx.appcompat.app.i_2;

/**
 * Closes the dialog on any tap. The owner is not kept.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final i_2 dialog;

    DismissDialogClickListener(ActivitiesAdapter owner, i_2 dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        dialog.dismiss();
    }
}
