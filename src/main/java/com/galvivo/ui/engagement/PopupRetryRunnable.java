package com.galvivo.ui.engagement;

final class PopupRetryRunnable implements Runnable {
    final EngagementPopup popup;

    PopupRetryRunnable(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void run() {
        // Deferred show. If the dialog already exists, it is just shown again.
        this.popup.show();
    }
}
