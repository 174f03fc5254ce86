/*
 * Runnable that calls show() on the ask-history popup it holds; EngagementPopups posts it with a
 * 400 ms delay.
 */
package com.galvivo.ui.engagement;

final class AskHistoryPopupDismissTask implements Runnable {
    final EngagementAskHistoryPrecisionPopup popup;

    AskHistoryPopupDismissTask(final EngagementAskHistoryPrecisionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.show();
    }
}
