/*
 * Reacts to step 3 of the same walkthrough. A tap clicks the editor's activityText after 150 ms on
 * the main thread. A cancel sets changed and nameSet and calls scheduleTutorial after the same
 * delay.
 */
package com.galvivo.adapters;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.galvivo.core.AppComponents;

/**
 * Tutorial listener for step 3 of tutorial 5. Both overrides log an event and call dismiss(true) first.
 */
class Tutorial5Step3Listener extends TapTargetView.Listener {
    final TimeslotEditor owner;

    Tutorial5Step3Listener(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override public void onTargetClick(final TapTargetView instance) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_3_CLICKED");
        instance.dismiss(true);
        // The click is posted rather than made directly, so it runs 150 ms after this callback
        // returns.
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.activityText.performClick();
            }
        }, 150);
    }

    @Override public void onTargetCancel(final TapTargetView instance) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_3_CANCEL");
        instance.dismiss(true);
        // These flags are set before the post, so the rescheduled tutorial sees them when it runs.
        owner.changed = true;
        owner.nameSet = true;
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.scheduleTutorial();
            }
        }, 150);
    }
}
