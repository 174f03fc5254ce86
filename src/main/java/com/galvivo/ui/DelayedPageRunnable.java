/*
 * First step of the retry chain that goToTimeAfterDelay starts. It scrolls the timeline fragment
 * to targetTime if that fragment exists. Otherwise it hands off to RetryPageRunnable 200 ms later,
 * which in turn falls back to FinalPageRunnable.
 */
package com.galvivo.ui;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.AppState;

import com.galvivo.core.AppComponents;

class DelayedPageRunnable implements Runnable {
    final long targetTime;

    DelayedPageRunnable(MainActivity activity, long targetTime) {
        this.targetTime = targetTime;
    }

    @Override
    public void run() {
        if (ActivityRegistry.settingsFragment != null) {
            ActivityRegistry.settingsFragment.scrollToTime(targetTime);
        }
        else ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new RetryPageRunnable(this), 200);
    }
}
