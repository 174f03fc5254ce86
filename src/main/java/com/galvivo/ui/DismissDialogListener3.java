/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The activity argument is
 * not stored.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {
    DismissDialogListener3(SecondaryActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
