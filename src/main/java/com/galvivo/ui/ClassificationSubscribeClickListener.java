/*
 * Dialog button handler on the classification screen that logs an APP_NAV analytics event and then
 * starts BillingActivity from the activity it was given. It does not touch the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvivo.core.AppComponents;

import com.galvivo.billingclient.BillingActivity;

class ClassificationSubscribeClickListener implements DialogInterface.OnClickListener {
    final ClassificationActivity activity;

    ClassificationSubscribeClickListener(ClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppComponents.analytics.logEvent("APP_NAV", "SubscribeFromClassification");
        this.activity.startActivity(new Intent(this.activity, BillingActivity.class));
    }
}
