/*
 * Handles a view click by dismissing the AlertDialog given at construction; the owner argument is
 * ignored.
 */
package com.galvivo.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissDialogClickListener(ActivitiesAdapter owner, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        dialog.dismiss();
    }
}
