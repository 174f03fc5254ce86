package com.galvivo.ui.engagement;

final class PopupRunRunnable implements Runnable {
    final EngagementPopup popup;

    PopupRunRunnable(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void run() {
        // Deferred show. It reuses the existing dialog on a second run.
        this.popup.show();
    }
}
