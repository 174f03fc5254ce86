package com.galvivo.ui.engagement;

final class BlankPopupRunnable implements Runnable {
    final BlankPopup popup;

    BlankPopupRunnable(BlankPopup blankPopup) {
        this.popup = blankPopup;
    }

    @Override
    public void run() {
        // Runs show without cancelling the step, because BlankPopup overrides that hook.
        this.popup.show();
    }
}
