/*
 * Click listener for the download row of the computer popup: records an analytics navigation
 * event, then opens the vendor's downloads web page through a VIEW intent started from the
 * activity.
 */
package com.galvivo.billingclient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvivo.core.AppComponents;

class ComputerDownloadListener implements View.OnClickListener {
    final BillingActivity activity;

    ComputerDownloadListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppComponents.analytics.logEvent("APP_NAV", "login_compclient_dlpage");

        final Uri uri = Uri.parse("http://www.app-vendor.example/downloads.html");
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
