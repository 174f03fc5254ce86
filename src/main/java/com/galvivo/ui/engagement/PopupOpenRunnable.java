package com.galvivo.ui.engagement;

final class PopupOpenRunnable implements Runnable {
    final EngagementPopup popup;

    PopupOpenRunnable(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void run() {
        // Deferred show. Blocked while another popup's sessionFlag guard is set.
        this.popup.show();
    }
}
