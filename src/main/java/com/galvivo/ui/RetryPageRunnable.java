package com.galvivo.ui;

import com.galvivo.AppState;
import com.galvivo.platform.PlatformServices;

import shared.runtime.base.common.components.AppComponents;

/**
 * Second try, 300 ms after the page switch. If the fragment is still absent, the final try is
 * queued 300 ms later.
 */
class RetryPageRunnable implements Runnable {
    final DelayedPageRunnable delayed;

    RetryPageRunnable(DelayedPageRunnable delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        if (AppState.settingsFragment != null) {
            AppState.settingsFragment.scrollToTime(delayed.targetTime);
        }
        else ((PlatformServices) AppComponents.scheduler).postOnMainThread(new FinalPageRunnable(this), 300);
    }
}
