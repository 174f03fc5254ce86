/*
 * Validates a two-field dialog. When both name and description text are non-empty, it calls
 * ActivityCache.setDuration with the owner's classifyFromId and classifyToId, dismisses the dialog
 * and refreshes the adapter.
 */
package com.galvivo.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.activity.ActivityCache;

class NameInputClickListener implements View.OnClickListener {
    final ActivitiesAdapter owner;
    final TextView nameInput;
    final TextView descInput;
    final AlertDialog dialog;

    NameInputClickListener(ActivitiesAdapter owner, TextView nameInput, TextView descInput, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.descInput = descInput;
        this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        if ((nameInput.getText().length() > 0) && (descInput.getText().length() > 0)) {
            // The typed text is only checked for length and is not passed on; the two ids come
            // from the owner's picker state.
            ActivityCache.setDuration(owner.classifyFromId, owner.classifyToId);
            dialog.dismiss();
            owner.notifyDataSetChanged();
        } else {
            // Only the first empty field is flagged: if both are empty, just the name hint turns
            // red, and the dialog stays open either way.
            if (nameInput.getText().length() <= 0) {
                nameInput.setHintTextColor(Color.RED);
            } else if (descInput.getText().length() <= 0) {
                descInput.setHintTextColor(Color.RED);
            }
        }
    }
}
