/*
 * Handles taps on the standard notification checkbox. It logs the change, clears any current
 * notification and shows the phone limit message when checked. Unless the very-annoying box is
 * checked, it stores level 1 or 0 under key 320 and shows or hides that box.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.activity.Preferences;
import com.galvivo.core.AppComponents;

class ConcentrationNotificationClickListener implements View.OnClickListener {
    final ConcentrationActivity activity;

    ConcentrationNotificationClickListener(ConcentrationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.notificationCheckBox.isChecked()) {
            AppComponents.analytics.logEvent("APP_NAV", "StandardNotificationChecked");
            AppComponents.notificationHelper.onClear();
            AppComponents.notificationHelper.showPhoneLimitMessage(null);
        } else {
            AppComponents.analytics.logEvent("APP_NAV", "StandardNotificationUnchecked");
        }
        // While the very-annoying box is checked, key 320 keeps its value (2 from
        // VeryAnnoyingClickListener) and the box stays visible.
        if (!this.activity.veryAnnoyingNotificationCheckBox.isChecked()) {
            if (this.activity.notificationCheckBox.isChecked()) {
                Preferences.setInt(320, 1);
                this.activity.veryAnnoyingNotificationCheckBox.setVisibility(View.VISIBLE);
                return;
            }
            Preferences.setInt(320, 0);
            this.activity.veryAnnoyingNotificationCheckBox.setVisibility(View.GONE);
        }
    }
}
