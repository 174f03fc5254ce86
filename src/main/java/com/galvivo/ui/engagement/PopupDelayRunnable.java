package com.galvivo.ui.engagement;

final class PopupDelayRunnable implements Runnable {
    final EngagementPopup popup;

    PopupDelayRunnable(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void run() {
        // Deferred show. A popup already built re-shows its existing dialog.
        this.popup.show();
    }
}
