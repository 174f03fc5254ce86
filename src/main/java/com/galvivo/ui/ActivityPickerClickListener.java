/*
 * Opens an activity picker when the bound view is clicked, starting it from the host screen's
 * unusedTimeB value. On selection it writes the chosen activity's id back into that same field,
 * then shows the activity's full name in the label and its icon in the image view.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapters.SelectionCallback;
import com.galvivo.model.Activity2;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

class ActivityPickerClickListener implements View.OnClickListener {
    final ClassificationActivity activity;
    final TextView label;
    final ImageView icon;
    ActivityPickerClickListener(ClassificationActivity activity0, TextView label0, ImageView icon0) {
        activity = activity0;
        label = label0;
        icon = icon0;
    }

    @Override
    public void onClick(final View cBox) {

        ActivityPickerDialog dlg = new ActivityPickerDialog(activity);
        dlg.setStartTime(activity.unusedTimeB);
        dlg.disableNewOption();
        dlg.setOnActivitySelected(new SelectionCallback() {
            @Override
            public void onSelected(Activity2 selected, boolean returnPressed) {
                // The id is stored first because bindIcon below reads it back from the field.
                activity.unusedTimeB = selected.id;
                label.setText(selected.fullName);
                ActivityIconLoader.bindIcon(icon, activity.unusedTimeB, null, true, false, 1, 0L);
            }
        });
        dlg.buildDialog();
    }
}
