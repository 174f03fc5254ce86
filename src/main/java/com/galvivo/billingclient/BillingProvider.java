package com.galvivo.billingclient;

import com.galvivo.api.models.SubscriptionST;
import com.galvivo.logging.LogRegistry;

/**
 * Connects BillingController's results to the billing screen.
 */
class BillingProvider {
    final BillingActivity activity;

    BillingProvider(BillingActivity activity) {
        this.activity = activity;
    }

    BillingStateListener getSubscriptionView() {
        return new BillingStateListener() {
            @Override
            public void onGetSubStSuccess(SubscriptionST subscriptionST) {
                activity.onSubscriptionFetched(subscriptionST);
            }

            @Override
            public void onGetSubStError(String message, Exception error) {
                LogRegistry.billingLog.log(message + error);
            }

            @Override
            public void onPostStSuccess(SubscriptionST subscriptionST) {
                activity.onSubscriptionFetched(subscriptionST);
            }

            @Override
            public void onPostStError(String message, Exception error) {
                LogRegistry.billingLog.log(message + error);
            }

            @Override
            public void onServerError(int code) {
                LogRegistry.billingLog.log("server error " + code);
            }
        };
    }
}
