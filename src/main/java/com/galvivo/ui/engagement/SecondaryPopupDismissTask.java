/*
 * Runnable that shows the premium step-9 popup it holds when the scheduler runs it.
 */
package com.galvivo.ui.engagement;

final class SecondaryPopupDismissTask implements Runnable {
    final EngagementPopup popup;

    SecondaryPopupDismissTask(final EngagementPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
