package com.galvivo.billingclient;

/**
 * Pairs a BillingActivity with a callback whose getHolder leads back here. The connected field
 * starts false.
 */
class BillingActivityHolder {
    private final BillingListener listener;
    BillingActivity billingActivity;
    boolean connected;

    BillingActivityHolder(BillingActivity billingActivity) {
        this.billingActivity = billingActivity;
        listener = new BillingListener();
    }

    BillingCallback getListener() {
        return listener;
    }

    boolean isConnected() {
        return connected;
    }

    class BillingListener implements BillingCallback {

        BillingActivityHolder getHolder() {
            return BillingActivityHolder.this;
        }
    }
}
