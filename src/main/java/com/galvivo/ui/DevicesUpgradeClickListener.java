/*
 * Click handler on the devices screen that logs an upgrade navigation event and then opens
 * BillingActivity from the owning activity.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.AnalyticsTracker;
import com.galvivo.billingclient.BillingActivity;

import com.galvivo.core.AppComponents;

class DevicesUpgradeClickListener implements View.OnClickListener {
    final MyDevicesActivity owner;

    DevicesUpgradeClickListener(MyDevicesActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker analyticsTracker = AppComponents.analytics;
        // The event is logged before the activity starts, so it is recorded even if the launch
        // fails.
        analyticsTracker.logEvent("APP_NAV", "devices_activity_upgrade");
        this.owner.startActivity(new Intent(this.owner, BillingActivity.class));
    }
}
