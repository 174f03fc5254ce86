package com.galvivo.ui.engagement;

import android.content.DialogInterface;

import com.galvivo.engagement.EngagementManager;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    final EngagementPopup popup;

    PopupDismissListener(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Fires on every dismissal, including after a button click, so a click also logs
        // popup_dismissed.
        EngagementManager.getInstance().trackPopupEvent(this.popup.step, "popup_dismissed");
    }
}
