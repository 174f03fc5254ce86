package com.galvivo.billingclient;

import android.content.DialogInterface;

/**
 * Closes the feature popup of the billing screen.
 */
class ComputerPopupOkListener implements DialogInterface.OnClickListener {
    final BillingActivity activity;

    ComputerPopupOkListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
