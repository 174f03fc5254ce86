package com.galvivo.adapters;

import com.galvivo.core.AppComponents;
import com.galvivo.config.Scheduler;
import d.c.a.d_2;

/**
 * Tutorial listener for step 3 of tutorial 5. Both overrides log an event and call f(true) first.
 */
class Tutorial5Step3Listener extends d_2.l_2 {
    final TimeslotEditor owner;

    Tutorial5Step3Listener(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override public void c(final d_2 instance) {
        AppComponents.Analytics.logEvent("APP_TUTORIAL5", "CURRENT_3_CLICKED");
        instance.f(true);
        ((Scheduler) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.activityText.performClick();
            }
        }, 150);
    }

    @Override public void b(final d_2 instance) {
        AppComponents.Analytics.logEvent("APP_TUTORIAL5", "CURRENT_3_CANCEL");
        instance.f(true);
        // The flags are set before the post, so scheduleTutorial sees them when it runs 150 ms
        // later.
        owner.changed = true;
        owner.nameSet = true;
        ((Scheduler) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.scheduleTutorial();
            }
        }, 150);
    }
}
