/*
 * Receives the connection result of the Play Billing client that SubscribeClickListener builds. On
 * a successful setup it runs QueryPurchasesRunnable at once, which looks up the subscription and
 * launches its purchase flow. On a lost connection it only logs and closes the client.
 */
package com.galvivo.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.galvivo.billingclient.BillingResponses;
import com.galvivo.logging.LogRegistry;

class BillingSetupListener implements BillingClientStateListener {
    final BillingClient billingClient;
    final SubscribeClickListener subscribe;

    BillingSetupListener(SubscribeClickListener subscribe, BillingClient billingClient) {
        this.subscribe = subscribe;
        this.billingClient = billingClient;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Runnable runnable = new QueryPurchasesRunnable(this);
        // Response code 0 is the library's OK code. Any other code skips the purchase flow and is
        // only logged, by name, below.
        if (responseCode == 0) {
            runnable.run();
            }
        LogRegistry.billingLog.log("onBillingSetupFinished: " + BillingResponses.name(responseCode));
        }

    @Override
    public void onBillingServiceDisconnected() {
        LogRegistry.billingLog.log("onBillingServiceDisconnected");
        billingClient.endConnection();
        }
    }
