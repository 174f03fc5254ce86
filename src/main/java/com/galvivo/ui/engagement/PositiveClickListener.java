package com.galvivo.ui.engagement;

import android.content.DialogInterface;

import com.galvivo.engagement.EngagementManager;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final EngagementPopup popup;

    PositiveClickListener(EngagementPopup engagementPopup) {
        this.popup = engagementPopup;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.popup.listener != null) {
            // The listener runs before tracking and dismissal, so anything it launches starts
            // while the dialog is still open.
            this.popup.listener.onStep(this.popup.step);
        }
        EngagementManager.getInstance().trackPopupEvent(this.popup.step, "positive_action_clicked");
        EngagementPopup.dismissDialog(this.popup);
    }
}
