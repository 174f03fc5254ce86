/*
 * Runnable that calls show() on the engagement popup it holds; EngagementPopups posts it for step
 * 8.
 */
package com.galvivo.ui.engagement;

final class EngagementPopupDismissTask implements Runnable {
    final EngagementPopup popup;

    EngagementPopupDismissTask(final EngagementPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
