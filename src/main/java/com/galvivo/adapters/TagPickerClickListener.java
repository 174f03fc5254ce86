/*
 * Opens an ActivityPickerDialog seeded with the owner's classifyToId, with the new-entry option
 * off. Unlike NamePickerClickListener, it does not exclude the current entry. A selection writes
 * the picked id into owner.classifyToId and updates the name text and icon.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

class TagPickerClickListener implements View.OnClickListener {
    final ActivitiesAdapter owner;
    final TextView nameView;
    final ImageView iconView;

    TagPickerClickListener(ActivitiesAdapter owner, TextView nameView, ImageView iconView) {
        this.owner = owner;
        this.nameView = nameView;
        this.iconView = iconView;
    }

    @Override public void onClick(View v) {
        ActivityPickerDialog picker = new ActivityPickerDialog(owner.activity);
        picker.setStartTime(owner.classifyToId);
        picker.disableNewOption();
        picker.setOnActivitySelected(new SelectionCallback() {
            @Override public void onSelected(Activity2 activity2, boolean created) {
                // The id is set before bindIcon because bindIcon is given owner.classifyToId, so
                // the icon reflects the new choice.
                owner.classifyToId = activity2.id;
                nameView.setText(activity2.fullName);
                ActivityIconLoader.bindIcon(iconView, owner.classifyToId, null, true, false, 1, 0L);
            }
        });
        picker.buildDialog();
    }
}
