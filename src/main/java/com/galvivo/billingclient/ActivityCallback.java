/*
 * A bolts continuation that ignores the finished task's result and asks the billing activity,
 * reached through the listener's holder, to redraw its debug layout.
 */
package com.galvivo.billingclient;

import bolts.Continuation;
import bolts.Task;

class ActivityCallback implements Continuation<Object, Object> {
    final BillingActivityHolder.BillingListener billingListener;

    ActivityCallback(BillingActivityHolder.BillingListener billingListener) {
        this.billingListener = billingListener;
    }

    @Override
    public Object then(Task<Object> task) throws Exception {
        billingListener.getHolder().billingActivity.updateDebugLayout();
        return null;
    }
}
