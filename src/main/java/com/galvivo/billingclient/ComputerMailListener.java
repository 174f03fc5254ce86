package com.galvivo.billingclient;

import com.galvivo.core.AppComponents;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Logs the navigation event and opens a mail draft holding the computer client download link.
 */
class ComputerMailListener implements View.OnClickListener {
    final BillingActivity activity;

    ComputerMailListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppComponents.analytics.logEvent("APP_NAV", "login_compclient_mail");

        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Computer client");
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.app-vendor.example/downloads.html");
        activity.startActivity(intent);
    }
}
