package com.galvivo.billingclient;

import com.galvivo.api.models.SubscriptionST;

/**
 * Receives the results of BillingController's server calls.
 */
interface BillingStateListener {
    void onGetSubStSuccess(SubscriptionST subscriptionST);

    void onGetSubStError(String message, Exception error);

    void onPostStSuccess(SubscriptionST subscriptionST);

    void onPostStError(String message, Exception error);

    void onServerError(int code);
}
