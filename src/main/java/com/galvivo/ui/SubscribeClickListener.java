/*
 * Click handler for the subscription prompt. It records the attempt in preferences, builds a fresh
 * Play Billing client and connects it. The result reaches BillingSetupListener, which runs
 * QueryPurchasesRunnable to launch the purchase flow. Each click therefore creates and connects
 * its own client, and its purchase listener only logs.
 */
package com.galvivo.ui;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.galvivo.billingclient.BillingStatus;
import com.galvivo.activity.Preferences;
import com.galvivo.logging.LogRegistry;

import java.sql.Timestamp;
import java.util.List;

class SubscribeClickListener implements View.OnClickListener {
    final MainActivity activity;

    SubscribeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BillingStatus info=BillingStatus.getInstance();
        // Timestamp inherits Date.getDay, which gives the day of the week (0 for Sunday through
        // 6), not a day count. That value is what gets stored under key 146.
        long day = new Timestamp(System.currentTimeMillis()).getDay();
        Preferences.setLong(146, day);
        Preferences.setBoolean(144, true);
        info.updateStatusFlags(true, false,false,false);
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                LogRegistry.billingLog.log("onPurchasesUpdated: ");
            }
        };
        builder.setListener(listener);
        // Billing 4 requires pending purchases to be enabled before build().
        BillingClient billingClient = builder.enablePendingPurchases().build();
        BillingSetupListener setup=new BillingSetupListener(this, billingClient);
            billingClient.startConnection(setup);
        // The prompt is hidden right away, before any connection or purchase result arrives.
        activity.generalMessageView.setVisibility(View.GONE);
        activity.generalSeparator.setVisibility(View.GONE);
    }
}
