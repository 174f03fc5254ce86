/*
 * Dialog button handler that hides the soft keyboard for the given EditText and then dismisses the
 * dialog; the fragment argument is not kept.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvivo.app.ReportBuilder;

class KeyboardDismissClickListener implements DialogInterface.OnClickListener {
    final EditText text;

    KeyboardDismissClickListener(MyActivitiesFragment myActivitiesFragment, EditText editText) {
        this.text = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Hiding runs before dismiss, while the EditText is still attached and has a window token.
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(this.text.getWindowToken(), 0);
        dialogInterface.dismiss();
    }
}
