/*
 * Runnable that calls show() on the engagement popup it holds; EngagementPopups posts it for step
 * 5.
 */
package com.galvivo.ui.engagement;

final class PopupDismissTask implements Runnable {
    final EngagementPopup popup;

    PopupDismissTask(final EngagementPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
