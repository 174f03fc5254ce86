package com.galvivo.ui.engagement;

import com.galvivo.engagement.EngagementStep;

public class BlankPopup extends EngagementPopup {
    public BlankPopup(EngagementStep engagementStep) {
        super(engagementStep, false);
    }

    /**
     * Replaces the base hook, so showing this popup never cancels its step.
     */
    @Override
    protected void onBeforeShow() {
    }
}
