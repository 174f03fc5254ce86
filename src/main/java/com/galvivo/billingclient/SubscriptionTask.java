package com.galvivo.billingclient;

import java.util.concurrent.Callable;

/**
 * Refreshes the stored expiry status in the background and returns the stored billing state.
 */
class SubscriptionTask implements Callable<BillingStatus> {
    final BillingActivity activity;

    SubscriptionTask(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public BillingStatus call() {
        BillingStatus.getInstance().refreshExpiryStatus();
        return BillingStatus.getInstance();
    }
}
