/*
 * Reports the billing client's connection outcome to its PlayBillingManager: a setup with response
 * code 0 sets the manager's ready flag and runs the deferred callback if one was given, and a
 * disconnect clears ready so the next query starts a new connection.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.galvivo.logging.LogRegistry;

class BillingSetupListener implements BillingClientStateListener {
    final Runnable callback;
    final PlayBillingManager owner;

    BillingSetupListener(PlayBillingManager playBillingManager, Runnable runnable) {
        this.owner = playBillingManager;
        this.callback = runnable;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        int billingResult = result.getResponseCode();
        // Any other code leaves ready as it was and never runs the callback.
        if (billingResult == 0) {
            this.owner.ready = true;
            if (this.callback != null) {
                LogRegistry.billingLog.log("Setup finished. Response code: " + BillingResponses.name(billingResult));
                this.callback.run();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        this.owner.ready = false;
    }
}
