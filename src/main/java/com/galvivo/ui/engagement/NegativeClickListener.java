package com.galvivo.ui.engagement;

import android.content.DialogInterface;

import com.galvivo.engagement.EngagementManager;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final EngagementPopup popup;

    NegativeClickListener(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EngagementManager.getInstance().trackPopupEvent(this.popup.step, "negative_action_clicked");
        // Dismissal also fires PopupDismissListener, so popup_dismissed follows this event.
        EngagementPopup.dismissDialog(this.popup);
    }
}
