/*
 * Dialog button listener that closes its dialog for any button; the fragment given to the
 * constructor is ignored.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

    DismissDialogListener2(final MyActivitiesFragment fragment) {
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
