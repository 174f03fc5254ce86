package com.galvivo.billingclient;

import bolts.Continuation;
import bolts.Task;

/**
 * Shows the stored billing state that SubscriptionTask returned in the debug text.
 */
class SubscriptionSuccessListener implements Continuation<BillingStatus, Void> {
    final BillingActivity activity;

    SubscriptionSuccessListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void then(Task<BillingStatus> task) {
        if (!task.isFaulted() && task.getResult() != null && activity.tvBillingData != null) {
            activity.tvBillingData.setText(task.getResult().toString());
        }
        return null;
    }
}
