/*
 * Holds a billing activity together with one BillingCallback that records whether the latest
 * purchase list was non-empty. It then schedules an ActivityCallback on the UI thread so the
 * activity redraws its debug layout. The listener is an inner class, so it reads and writes the
 * holder's connected flag and reaches the activity through getHolder.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.Purchase;

import java.util.List;

import bolts.Task;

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

        /**
         * A stored purchase marks the item purchased; the screen is redrawn on the UI thread.
         */
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Any non-empty list sets connected to true and an empty list sets it to false;
            // isConnected returns this flag.
            connected = !purchases.isEmpty();
            // Chaining onto an already-finished task on the UI thread executor makes
            // updateDebugLayout run on the UI thread, whichever thread delivered the purchases.
            Task.forResult(null).continueWith(new ActivityCallback(this), Task.UI_THREAD_EXECUTOR);
        }
    }
}
