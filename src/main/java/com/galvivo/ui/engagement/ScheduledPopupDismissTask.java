/*
 * Runnable that calls show() on its ShortcutsPopup; showPromptPopup posts it 400 ms after being
 * called.
 */
package com.galvivo.ui.engagement;

final class ScheduledPopupDismissTask implements Runnable {
    final ShortcutsPopup task;

    ScheduledPopupDismissTask(final ShortcutsPopup task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.show();
    }
}
