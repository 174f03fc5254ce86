/*
 * Handles a dialog button by dismissing the dialog; the owner adapter passed in is not kept.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    CancelDialogClickListener(ActivitiesAdapter owner) {
    }

    @Override public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
