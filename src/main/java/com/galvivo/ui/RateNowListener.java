package com.galvivo.ui;

import com.galvivo.core.AppComponents;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Rate now" in the rate dialog: opens the app's store page, falling back to the web address when
 * no store app is installed (as MainActivity's update alert does).
 */
class RateNowListener implements DialogInterface.OnClickListener {
    final PhoneTimeActivity activity;

    RateNowListener(PhoneTimeActivity phoneTimeActivity) {
        this.activity = phoneTimeActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppComponents.analytics.logEvent("APP_NAV", "feedback_rate_now");
        dialogInterface.dismiss();
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvivo")));
        } catch (ActivityNotFoundException anfe) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galvivo")));
        }
    }
}
