package com.galvivo.ui.engagement;

final class PopupStartRunnable implements Runnable {
    final EngagementPopup popup;

    PopupStartRunnable(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void run() {
        // Deferred show. Blocked while another popup's sessionFlag guard is still set.
        this.popup.show();
    }
}
