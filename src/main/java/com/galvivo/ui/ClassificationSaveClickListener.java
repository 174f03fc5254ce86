package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Save button of the classification dialog. It only advances the queue when both the name and
 * category fields have text.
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
            // The current item is confirmed before moving on, so the confirmation applies to the
            // item the dialog showed.
            this.activity.classificationQueue.confirmCurrent();
            this.dialog.dismiss();
            this.activity.classificationQueue.moveNext();
            // This is checked after moveNext(), so the count reflects the queue once the saved
            // item is gone.
            if (this.activity.classificationQueue.getCount() == 1) {
                this.activity.onSingleItemRemaining();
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
