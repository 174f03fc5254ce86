/*
 * Last step of the scroll-to-time retry chain, run 300 ms after RetryPageRunnable. It scrolls if
 * the timeline fragment now exists; otherwise it sets CurrentFragment.reloadPending and stops
 * retrying.
 */
package com.galvivo.ui;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppState;

class FinalPageRunnable implements Runnable {
    final RetryPageRunnable retry;

    FinalPageRunnable(RetryPageRunnable retry) {
        this.retry = retry;
    }

    @Override
    public void run() {
        if (ActivityRegistry.settingsFragment != null) {
            ActivityRegistry.settingsFragment.scrollToTime(retry.delayed.targetTime);
        }
        else {
            CurrentFragment.reloadPending = true;
        }
    }
}
