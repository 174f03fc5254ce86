/*
 * Drawer item action that closes the left drawer with animation and then opens BillingActivity
 * from the billing client package.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.billingclient.BillingActivity;

class MainBillingClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainBillingClickListener(MainActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        this.activity.drawerLayout.closeDrawer(this.activity.leftDrawer, true);
        this.activity.startActivity(new Intent(this.activity, BillingActivity.class));
    }
}
