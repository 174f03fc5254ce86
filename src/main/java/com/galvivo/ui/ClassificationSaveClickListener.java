package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Save button of the new-classification dialog. It only saves (activity unusedTimeA classified as
 * unusedTimeB) when both the from and to fields have text.
 */
class ClassificationSaveClickListener implements View.OnClickListener {
    final ClassificationActivity activity;
    final TextView nameView;
    final TextView categoryView;
    final AlertDialog dialog;

    ClassificationSaveClickListener(ClassificationActivity activity, TextView nv, TextView cv, AlertDialog d) {
        this.activity = activity;
        this.nameView = nv;
        this.categoryView = cv;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        if (this.nameView.getText().length() > 0 && this.categoryView.getText().length() > 0) {
            // The pair is saved before the list reloads, so the reload shows it.
            this.activity.confirmCurrent();
            this.dialog.dismiss();
            this.activity.adapter.reload();
            // This is checked after the reload: the first classification switches the screen
            // from the help panel to the list.
            if (this.activity.adapter.getItemCount() == 1) {
                this.activity.updateViewVisibility();
            }
        } else if (this.nameView.getText().length() <= 0) {
            // -65536 is opaque red. Only the first empty field is flagged; if both are empty, the
            // category field is left as is.
            this.nameView.setHintTextColor(-65536);
        } else if (this.categoryView.getText().length() <= 0) {
            this.categoryView.setHintTextColor(-65536);
        }
    }
}
