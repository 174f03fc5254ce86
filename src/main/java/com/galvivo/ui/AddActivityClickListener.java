package com.galvivo.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens a dialog to name a new activity. SaveTextDialogListener does the saving.
 */
class AddActivityClickListener implements View.OnClickListener {
    final MyActivitiesFragment fragment;

    AddActivityClickListener(MyActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setTitle("Add activity");
        EditText input = new EditText(this.fragment.getActivity());
        input.setHint("Enter new activity name");
        input.setImeOptions(6);
        input.setHeight(Dimens2.rowHeight);
        input.setWidth(Dimens2.rowHeight * 8);
        builder.setView(input, Dimens2.spacingMedium, Dimens2.spacingSmall, Dimens2.spacingMedium, Dimens2.spacingSmall);
        builder.setPositiveButton("OK", new SaveTextDialogListener(this.fragment, input));
        builder.setNegativeButton("Cancel", new KeyboardDismissClickListener(this.fragment, input));
        Dialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(16);
        dialog.show();
    }
}
