/*
 * Dialog button listener that only dismisses the dialog; it ignores both the PlaceActivity
 * argument and the button index.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(PlaceActivity placeActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
