/*
 * Handles a dialog button by logging an APP_NAV analytics event and then starting BillingActivity
 * from the owner adapter's activity; the dialog itself is not dismissed here.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvivo.billingclient.BillingActivity;
import com.galvivo.core.AppComponents;

class SubscribeClickListener implements DialogInterface.OnClickListener {
    final ActivitiesAdapter owner;

    SubscribeClickListener(ActivitiesAdapter owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int id) {
        AppComponents.analytics.logEvent("APP_NAV", "SubscribeFromClassification");
        Intent intent = new Intent(owner.activity, BillingActivity.class);
        owner.activity.startActivity(intent);
    }
}
