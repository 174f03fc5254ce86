package com.galvivo.adapters;

import com.galvivo.core.AppComponents;
import com.galvivo.config.Scheduler;
import d.c.a.d_2;

/**
 * Tutorial listener for step 2 of tutorial 5. Both overrides log an analytics event and call
 * f(true) before anything else.
 */
class Tutorial5Step2Listener extends d_2.l_2 {
    final TimeslotEditor owner;

    Tutorial5Step2Listener(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override public void c(final d_2 instance) {
        AppComponents.Analytics.logEvent("APP_TUTORIAL5", "CURRENT_2_CLICKED");
        instance.f(true);
        ((Scheduler) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.placeText.performClick();
            }
        }, 200);
    }

    @Override public void b(final d_2 instance) {
        AppComponents.Analytics.logEvent("APP_TUTORIAL5", "CURRENT_2_CANCEL");
        instance.f(true);
        // Both flags are set before the post, so they already hold when scheduleTutorial runs 200
        // ms later.
        owner.suppressPrompt = true;
        owner.rebuilt = true;
        ((Scheduler) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.scheduleTutorial();
            }
        }, 200);
    }
}
