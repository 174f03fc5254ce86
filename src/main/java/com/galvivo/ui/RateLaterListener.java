/*
 * Dialog button that logs a "rate later" event and closes the dialog. The activity passed to the
 * constructor is not kept.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import com.galvivo.core.AppComponents;

class RateLaterListener implements DialogInterface.OnClickListener {
    RateLaterListener(PhoneTimeActivity phoneTimeActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppComponents.analytics.logEvent("APP_NAV", "feedback_rate_later");
        dialogInterface.dismiss();
    }
}
