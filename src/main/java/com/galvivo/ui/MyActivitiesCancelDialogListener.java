/*
 * Dialog button handler that only dismisses the dialog; the fragment passed to the constructor is
 * not kept.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class MyActivitiesCancelDialogListener implements DialogInterface.OnClickListener {
    MyActivitiesCancelDialogListener(MyActivitiesFragment myActivitiesFragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
