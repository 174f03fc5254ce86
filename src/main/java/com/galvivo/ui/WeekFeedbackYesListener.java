/*
 * Handles the positive answer on the weekly feedback dialog. It stores the current time as long
 * preference 135, logs a like event and shows the rate-app dialog before closing this one.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.activity.Preferences;
import com.galvivo.core.AppComponents;

class WeekFeedbackYesListener implements DialogInterface.OnClickListener {
    final PhoneTimeActivity activity;

    WeekFeedbackYesListener(PhoneTimeActivity phoneTimeActivity) {
        this.activity = phoneTimeActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Preferences.setLong(135, System.currentTimeMillis());
        AppComponents.analytics.logEvent("APP_NAV", "feedback_like");
        PhoneTimeActivity.showRateAppDialog(this.activity);
        // Any exception from dismissing, for example if the window is already gone, is ignored so
        // the follow-up dialog still stands.
        try {
            dialogInterface.dismiss();
        } catch (Exception unused) {
        }
    }
}
