package com.galvivo.billingclient;

import c.d_2;
import c.f_2;

class ActivityCallback implements d_2 {
    final BillingActivityHolder.BillingListener billingListener;

    ActivityCallback(BillingActivityHolder.BillingListener billingListener) {
        this.billingListener = billingListener;
    }

    @Override
    public Object a(f_2 task) throws Exception {
        billingListener.getHolder().billingActivity.updateDebugLayout();
        return null;
    }
}
