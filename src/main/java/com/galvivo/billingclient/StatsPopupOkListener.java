package com.galvivo.billingclient;

import android.content.DialogInterface;

/**
 * Closes the feature popup of the billing screen.
 */
class StatsPopupOkListener implements DialogInterface.OnClickListener {
    final BillingActivity activity;

    StatsPopupOkListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
