package com.galvivo.ui.engagement;

final class AppOffPopupRunnable implements Runnable {
    final AppOffOftenPopup owner;

    AppOffPopupRunnable(AppOffOftenPopup appOffOftenPopup) {
        this.owner = appOffOftenPopup;
    }

    @Override
    public void run() {
        // Deferred show. It reuses the existing dialog if one was built.
        this.owner.show();
    }
}
