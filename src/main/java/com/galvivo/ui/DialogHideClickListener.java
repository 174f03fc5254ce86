/*
 * View click handler that hides, rather than dismisses, the given dialog. The activity argument is
 * not kept.
 */
package com.galvivo.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DialogHideClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    DialogHideClickListener(ClassificationActivity activity, AlertDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        this.dialog.hide();
    }
}
