/*
 * Dialog button handler that hides the soft keyboard attached to one edit text's window and then
 * dismisses the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvivo.app.ReportBuilder;

class HideKeyboardOnClickListener implements DialogInterface.OnClickListener {
    final EditText editText;

    /**
     * The LocationConfirmActivity argument is not stored.
     */
    HideKeyboardOnClickListener(LocationConfirmActivity locationConfirmActivity, EditText editText) {
        this.editText = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialog.dismiss();
    }
}
