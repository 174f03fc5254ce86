/*
 * Opens an ActivityPickerDialog seeded with the owner's classifyFromId, with the current entry
 * excluded and the new-entry option off. A selection writes the picked id back into
 * owner.classifyFromId and updates the name text and icon.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

class NamePickerClickListener implements View.OnClickListener {
    final ActivitiesAdapter owner;
    final TextView nameView;
    final ImageView iconView;

    NamePickerClickListener(ActivitiesAdapter owner, TextView nameView, ImageView iconView) {
        this.owner = owner;
        this.nameView = nameView;
        this.iconView = iconView;
    }

    @Override public void onClick(View v) {
        // A fresh picker is built on every tap, so no picker state carries over between taps.
        ActivityPickerDialog picker = new ActivityPickerDialog(owner.activity);
        picker.setStartTime(owner.classifyFromId);
        picker.enableExcludeCurrent();
        picker.disableNewOption();
        picker.setOnActivitySelected(new SelectionCallback() {
            @Override public void onSelected(Activity2 activity2, boolean created) {
                // The id is stored first because the bindIcon call below reads it back from
                // owner.classifyFromId.
                owner.classifyFromId = activity2.id;
                nameView.setText(activity2.fullName);
                ActivityIconLoader.bindIcon(iconView, owner.classifyFromId, null, true, false, 1, 0L);
            }
        });
        picker.buildDialog();
    }
}
