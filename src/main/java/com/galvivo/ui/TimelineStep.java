/*
 * Handles the "timeline" welcome card: its action posts a task to the main thread with a delay of
 * 300, and that task moves the registered main activity to its current page.
 */
package com.galvivo.ui;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;

import com.galvivo.core.AppComponents;

class TimelineStep extends AssistantWelcomeActivity.WelcomeCardClickListener {
    TimelineStep(AssistantWelcomeActivity activity) {
        // Because WelcomeCardClickListener is an inner class, its constructor needs the enclosing
        // AssistantWelcomeActivity instance passed in this way.
        activity.super();
    }

    @Override
    protected String getCardName() {
        return "timeline";
    }

    @Override
    public void onCardAction() {
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity mainActivity = ActivityRegistry.mainActivity;
                // The main activity may not be registered when the delayed task runs, and in that
                // case the task does nothing.
                if (mainActivity != null) {
                    mainActivity.goToCurrentPage();
                }
            }
        }, 300);
    }
}
