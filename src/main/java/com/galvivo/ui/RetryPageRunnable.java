/*
 * Second step of the scroll-to-time chain, run 200 ms after DelayedPageRunnable. It reads the
 * target time back through the delayed field. If the timeline fragment is still missing, it posts
 * FinalPageRunnable 300 ms later.
 */
package com.galvivo.ui;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.AppState;

import com.galvivo.core.AppComponents;

class RetryPageRunnable implements Runnable {
    final DelayedPageRunnable delayed;

    RetryPageRunnable(DelayedPageRunnable delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        if (ActivityRegistry.settingsFragment != null) {
            ActivityRegistry.settingsFragment.scrollToTime(delayed.targetTime);
        }
        else ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new FinalPageRunnable(this), 300);
    }
}
