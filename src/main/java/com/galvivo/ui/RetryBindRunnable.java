/*
 * Binds the pager adapter to the main activity's view pager. When that throws
 * IllegalStateException, it schedules a new copy of itself 500 ms later with one fewer retry. For
 * example, a count of 2 allows up to three attempts in total.
 */
package com.galvivo.ui;

import com.galvivo.core.AppComponents;

import com.galvivo.backup.DeviceInfoHelper;

class RetryBindRunnable implements Runnable {
    final MainActivity activity;
    final int retries;

    RetryBindRunnable(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
        this.retries = i;
    }

    @Override
    public void run() {
        try {
            this.activity.viewPager.setAdapter(this.activity.pagerAdapter);
        } catch (IllegalStateException unused) {
            int i = this.retries;
            // Once the count reaches 0, a further failure is dropped silently.
            if (i > 0) {
                // try again later with one retry less
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new RetryBindRunnable(this.activity, i - 1), 500L);
            }
        }
    }
}
