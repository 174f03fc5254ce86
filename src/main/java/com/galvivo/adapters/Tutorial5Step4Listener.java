package com.galvivo.adapters;

import com.galvivo.core.AppComponents;
import com.galvivo.config.Scheduler;
import d.c.a.d_2;

/**
 * Tutorial listener for the last shown step, 4.
 */
class Tutorial5Step4Listener extends d_2.l_2 {
    final TimeslotEditor owner;

    Tutorial5Step4Listener(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override public void c(final d_2 instance) {
        AppComponents.Analytics.logEvent("APP_TUTORIAL5", "CURRENT_4_CLICKED");
        instance.f(true);
        ((Scheduler) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.acceptButton.performClick();
            }
        }, 100);
    }

    /**
     * Cancel only logs and calls f(true). Unlike steps 2 and 3, it schedules nothing further.
     */
    @Override public void b(final d_2 instance) {
        AppComponents.Analytics.logEvent("APP_TUTORIAL5", "CURRENT_4_CANCEL");
        instance.f(true);
    }
}
