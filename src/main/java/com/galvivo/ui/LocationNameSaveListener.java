/*
 * Save handler of a rename dialog. It renames the activity's place to the trimmed text and
 * finishes the activity with save set to true, then hides the keyboard and dismisses the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.PlaceCache;

class LocationNameSaveListener implements DialogInterface.OnClickListener {
    final LocationConfirmActivity activity;
    final EditText nameInput;

    LocationNameSaveListener(LocationConfirmActivity activity, EditText input) {
        this.activity = activity;
        this.nameInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Trimmed, so "  Home " is stored as "Home". Blank input becomes an empty name.
        String newName = this.nameInput.getText().toString().trim();
        PlaceCache.rename(this.activity.place.id, newName, null);
        this.activity.finishWithSave(true);
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        dialog.dismiss();
    }
}
