/*
 * Handles step 4, the last step shown: a tap clicks the editor's acceptButton 100 ms later on the
 * main thread.
 */
package com.galvivo.adapters;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.galvivo.core.AppComponents;

/**
 * Unlike the step 2 and step 3 listeners, this one changes no editor fields.
 */
class Tutorial5Step4Listener extends TapTargetView.Listener {
    final TimeslotEditor owner;

    Tutorial5Step4Listener(TimeslotEditor owner) {
        this.owner = owner;
    }

    @Override public void onTargetClick(final TapTargetView instance) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_4_CLICKED");
        instance.dismiss(true);
        // Its delay is 100 ms, shorter than the 200 ms and 150 ms used by steps 2 and 3.
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override public void run() {
                owner.acceptButton.performClick();
            }
        }, 100);
    }

    /**
     * Cancel only logs and calls dismiss(true). Unlike steps 2 and 3, it schedules nothing further.
     */
    @Override public void onTargetCancel(final TapTargetView instance) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_4_CANCEL");
        instance.dismiss(true);
    }
}
