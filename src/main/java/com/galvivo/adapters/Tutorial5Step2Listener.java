/*
 * Reacts to step 2 of a tap-target walkthrough on a TimeslotEditor. A tap clicks placeText after a
 * 200 ms main-thread delay. A cancel sets the editor's suppressPrompt and rebuilt flags and calls
 * scheduleTutorial after the same delay.
 */
package com.galvivo.adapters;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.galvivo.core.AppComponents;

/**
 * Tutorial listener for step 2 of tutorial 5. Both overrides log an analytics event and call
 * dismiss(true) before anything else.
 */
class Tutorial5Step2Listener extends TapTargetView.Listener {
    final TimeslotEditor owner;

    Tutorial5Step2Listener(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override public void onTargetClick(final TapTargetView instance) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_2_CLICKED");
        instance.dismiss(true);
        // Posting with a delay runs the click after this callback has returned rather than inside
        // it.
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.placeText.performClick();
            }
        }, 200);
    }

    @Override public void onTargetCancel(final TapTargetView instance) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_2_CANCEL");
        instance.dismiss(true);
        // Both flags are set before the post, so scheduleTutorial already sees them when it runs.
        owner.suppressPrompt = true;
        owner.rebuilt = true;
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.scheduleTutorial();
            }
        }, 200);
    }
}
