package com.galvivo.ui.engagement;

import com.galvivo.ActivityRegistry;

class PopupFlagResetRunnable implements Runnable {
    PopupFlagResetRunnable(EngagementPopup engagementPopup) {
    }

    @Override
    public void run() {
        // Clears the guard set in EngagementPopup.show so that the next popup may open.
        ActivityRegistry.sessionFlag = false;
    }
}
