/*
 * Welcome card named "goals" whose action opens the assistant fragment's floating menu, doing
 * nothing when no assistant fragment is registered.
 */
package com.galvivo.ui;

import com.galvivo.ActivityRegistry;

class GoalsWelcomeActivity extends AssistantWelcomeActivity.WelcomeCardClickListener {

    GoalsWelcomeActivity(AssistantWelcomeActivity activity) {
        // The superclass is an inner class of AssistantWelcomeActivity, so its constructor must be
        // bound to an enclosing instance.
        activity.super();
    }

    @Override
    public void onCardAction() {
        if (ActivityRegistry.assistantFragment != null)
        ActivityRegistry.assistantFragment.openFloatingMenu();
    }

    @Override
    protected String getCardName() {
        return "goals";
    }
}
