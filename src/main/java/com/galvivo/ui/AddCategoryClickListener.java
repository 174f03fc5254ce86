/*
 * Opens the add-category dialog: a single EditText, one row high and eight rows wide, placed in
 * the dialog with Dimens2 spacing on each side. OK goes to AddCategoryConfirmListener and Cancel
 * to KeyboardDismissClickListener, and both get the fragment and this same EditText.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class AddCategoryClickListener implements View.OnClickListener {
    final MyActivitiesFragment fragment;

    AddCategoryClickListener(MyActivitiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setTitle("Add category");
        EditText input = new EditText(this.fragment.getActivity());
        input.setHint("Enter new category name");
        input.setImeOptions(6);
        input.setHeight(Dimens2.rowHeight);
        input.setWidth(Dimens2.rowHeight * 8);
        builder.setView(input, Dimens2.spacingMedium, Dimens2.spacingSmall, Dimens2.spacingMedium, Dimens2.spacingSmall);
        builder.setPositiveButton("OK", new AddCategoryConfirmListener(this.fragment, input));
        builder.setNegativeButton("Cancel", new KeyboardDismissClickListener(this.fragment, input));
        Dialog dialog = builder.create();
        // The soft input mode is set on the window before show(), so it is in force when the
        // dialog first appears.
        dialog.getWindow().setSoftInputMode(16);
        dialog.show();
    }
}
