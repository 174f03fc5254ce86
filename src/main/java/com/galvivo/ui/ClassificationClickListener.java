/*
 * Handles a click on the classification row of a ClassificationActivity by opening an
 * ActivityPickerDialog set up from that activity's current id. The picker's selection callback
 * runs later, after onClick has returned. It writes the chosen id back to the activity, then
 * redraws the name text, the icon and the pair of clear controls.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapters.SelectionCallback;
import com.galvivo.model.Activity2;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

/**
 * Opens the activity picker preset to the current selection. The pick is stored in
 * unusedTimeA and shown as text and icon.
 */
class ClassificationClickListener implements View.OnClickListener {
    final ClassificationActivity activity;
    final ImageView classificationIcon;
    final TextView classificationText;
    final ImageView clearIcon;
    final TextView clearLabel;

    /**
     * Arguments arrive as name text, icon, clear label, clear icon, which is not the order the
     * fields are declared in.
     */
    ClassificationClickListener(ClassificationActivity classificationActivity, TextView textView, ImageView imageView, TextView textView2, ImageView imageView2) {
        this.activity = classificationActivity;
        this.classificationText = textView;
        this.classificationIcon = imageView;
        this.clearLabel = textView2;
        this.clearIcon = imageView2;
    }

    public void onClick(View view) {
        ActivityPickerDialog activityPickerDialog = new ActivityPickerDialog(this.activity);
        activityPickerDialog.setDefaultActivityId(this.activity.unusedTimeA);
        activityPickerDialog.enableExcludeCurrent();
        activityPickerDialog.disableNewOption();
        activityPickerDialog.setOnActivitySelected(new SelectionCallback() {
            public void onSelected(final Activity2 activity, boolean fromLongPress) {
                // The parameter activity is the picked Activity2.
                // ClassificationClickListener.this.activity is the ClassificationActivity.
                ClassificationClickListener.this.activity.unusedTimeA = activity.id;
                ClassificationClickListener.this.classificationText.setText(activity.fullName);
                // The icon is bound from the id just stored on the activity, so the assignment
                // above must come first.
                ActivityIconLoader.bindIcon(ClassificationClickListener.this.classificationIcon, ClassificationClickListener.this.activity.unusedTimeA, null, true, false, 1, 0L);
                // The clear controls are shown only when the picked name yields non-empty text; an
                // empty fullName hides both.
                if (ClassificationClickListener.this.classificationText.getText().length() > 0) {
                    ClassificationClickListener.this.clearLabel.setVisibility(View.VISIBLE);
                    ClassificationClickListener.this.clearIcon.setVisibility(View.VISIBLE);
                    return;
                }
                ClassificationClickListener.this.clearLabel.setVisibility(View.GONE);
                ClassificationClickListener.this.clearIcon.setVisibility(View.GONE);
            }
        });
        // Called after every setter, so the dialog is built with the preset id, the exclusion and
        // the callback already in place.
        activityPickerDialog.buildDialog();
    }
}
