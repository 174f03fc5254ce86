package com.galvivo.ui;

import com.android.billingclient.api.BillingFlowParams;

/**
 * Starts the purchase flow for the "subs" product "sub_early_bird_2" on the activity held by the
 * subscribe listener.
 */
class QueryPurchasesRunnable implements Runnable {
    final BillingSetupListener setupListener;
    QueryPurchasesRunnable(BillingSetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void run() {
        BillingFlowParams queryParams = BillingFlowParams.p()
                .c("subs")
                .b("sub_early_bird_2")
                .a();
BillingSetupListener setupListener = this.setupListener;
        setupListener.billingClient.launchBillingFlow(setupListener.subscribe.activity, queryParams);
    }
}
