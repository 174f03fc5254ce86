/*
 * Runs once billing setup succeeds. It asks the client held by BillingSetupListener for the
 * details of one subscription product. It then starts the purchase flow on the activity of the
 * SubscribeClickListener that opened the connection. The query is asynchronous, so the flow
 * launches from the response callback, not from run().
 */
package com.galvivo.ui;

import com.android.billingclient.api.BillingFlowParams;
import java.util.Collections;
import java.util.List;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingResult;

class QueryPurchasesRunnable implements Runnable {
    final BillingSetupListener setupListener;
    QueryPurchasesRunnable(BillingSetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void run() {
        // Billing 4 launches the flow with the SkuDetails of the subscription, so they are
        // queried first.
        SkuDetailsParams skuParams = SkuDetailsParams.newBuilder()
                .setType("subs")
                .setSkusList(Collections.singletonList("sub_early_bird_2"))
                .build();
        final BillingSetupListener setupListener = this.setupListener;
        setupListener.billingClient.querySkuDetailsAsync(skuParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null or empty list ends the attempt without a flow. Otherwise only the first
                // entry is used, since exactly one product id was requested.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) return;
                BillingFlowParams queryParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();
                setupListener.billingClient.launchBillingFlow(setupListener.subscribe.activity, queryParams);
            }
        });
    }
}
