/*
 * Step listener that, for any step, posts a main-thread task 300 ms later to open the registered
 * assistant fragment's floating menu.
 */
package com.galvivo.ui.engagement;

import com.galvivo.ActivityRegistry;
import com.galvivo.core.AppComponents;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepListener;
import com.galvivo.ui.AssistantFragment;

final class AssistantOpenListener implements StepListener {
    AssistantOpenListener() {
    }

    @Override
    public void onStep(final EngagementStep step) {
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The fragment is looked up when the task runs, not when the step fires; if none
                // is registered by then, nothing opens.
                AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
                if (assistantFragment != null) {
                    assistantFragment.openFloatingMenu();
                }
            }
        }, 300);
    }
}
