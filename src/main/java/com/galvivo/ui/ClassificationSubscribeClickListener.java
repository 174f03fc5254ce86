package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import app.analytics.core.events.tracking.Analytics;

import com.galvivo.billingclient.BillingActivity;

/**
 * Logs the navigation event, then opens BillingActivity from the classification screen.
 */
class ClassificationSubscribeClickListener implements DialogInterface.OnClickListener {
    final ClassificationActivity activity;

    ClassificationSubscribeClickListener(ClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.tracker.logEvent("APP_NAV", "SubscribeFromClassification");
        this.activity.startActivity(new Intent(this.activity, BillingActivity.class));
    }
}
