/*
 * Welcome card named "stats" whose action opens the floating menu of the registered
 * AssistantFragment.
 */
package com.galvivo.ui;

import com.galvivo.ActivityRegistry;

class StatsWelcomeItem extends AssistantWelcomeActivity.WelcomeCardClickListener {

    StatsWelcomeItem(AssistantWelcomeActivity activity) {
        activity.super();
    }

    @Override
    public void onCardAction() {
        AssistantFragment assistantFragment;
        // The static field is read once into a local; when no fragment is registered the tap does
        // nothing.
        if ((assistantFragment = ActivityRegistry.assistantFragment) != null) {
            assistantFragment.openFloatingMenu();
        }
    }

    @Override
    protected String getCardName() {
        return "stats";
    }
}
