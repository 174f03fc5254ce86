package com.galvivo.ui;

import android.content.DialogInterface;

import common.app.core.base.services.AppServices;

/**
 * Only logs and dismisses; unlike Yes and No, key 135 is not updated.
 */
class RateLaterListener implements DialogInterface.OnClickListener {
    RateLaterListener(PhoneTimeActivity phoneTimeActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppServices.analytics.logEvent("APP_NAV", "feedback_rate_later");
        dialogInterface.dismiss();
    }
}
