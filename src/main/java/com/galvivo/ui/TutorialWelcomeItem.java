/*
 * Welcome card named "tutorial"; its onCardAction body is empty.
 */
package com.galvivo.ui;

class TutorialWelcomeItem extends AssistantWelcomeActivity.WelcomeCardClickListener {

    TutorialWelcomeItem(AssistantWelcomeActivity activity) {
        activity.super();
    }

    @Override
    public void onCardAction() {
    }

    @Override
    protected String getCardName() {
        return "tutorial";
    }
}
