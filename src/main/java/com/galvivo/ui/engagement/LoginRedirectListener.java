/*
 * Step listener that, when a step fires, calls LoginActivity.sendDesktopClientEmail with whichever
 * activity is current.
 */
package com.galvivo.ui.engagement;

import android.app.Activity;

import com.galvivo.ActivityRegistry;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepListener;
import com.galvivo.ui.LoginActivity;

final class LoginRedirectListener implements StepListener {
    LoginRedirectListener() {
    }

    @Override
    public void onStep(final EngagementStep step) {
        final Activity activity = ActivityRegistry.getCurrentActivity();
        // If no activity is current, the call is skipped and the step has no effect.
        if (activity != null) {
            LoginActivity.sendDesktopClientEmail(activity);
        }
    }
}
