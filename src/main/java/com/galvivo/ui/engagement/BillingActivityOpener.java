package com.galvivo.ui.engagement;

import android.app.Activity;
import android.content.Intent;

import com.galvivo.ActivityRegistry;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepListener;

final class BillingActivityOpener implements StepListener {
    @Override
    public void onStep(EngagementStep step) {
        Activity currentActivity = ActivityRegistry.getCurrentActivity();
        // A null current activity means no launch happens and nothing is reported.
        if (currentActivity != null) {
            currentActivity.startActivity(new Intent(currentActivity, BillingActivity.class));
        }
    }
}
