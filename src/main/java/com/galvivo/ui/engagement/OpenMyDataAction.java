package com.galvivo.ui.engagement;

import android.app.Activity;
import android.content.Intent;

import com.galvivo.ActivityRegistry;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepListener;
import com.galvivo.ui.MyDataActivity;

final class OpenMyDataAction implements StepListener {
    @Override
    public void onStep(EngagementStep step) {
        Activity currentActivity = ActivityRegistry.getCurrentActivity();
        // Without a current activity there is nothing to launch from, so the step is dropped
        // without any effect.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, MyDataActivity.class);
            intent.putExtra("PAGE_NUMBER", 1);
            currentActivity.startActivity(intent);
        }
    }
}
