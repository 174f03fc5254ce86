/*
 * Handles the negative answer on the weekly feedback dialog. It stores the current time as long
 * preference 135, logs a dislike event and shows the improve-feedback dialog before closing this
 * one.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.activity.Preferences;
import com.galvivo.core.AppComponents;

class WeekFeedbackNoListener implements DialogInterface.OnClickListener {
    final PhoneTimeActivity activity;

    WeekFeedbackNoListener(PhoneTimeActivity phoneTimeActivity) {
        this.activity = phoneTimeActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Preferences.setLong(135, System.currentTimeMillis());
        AppComponents.analytics.logEvent("APP_NAV", "feedback_dislike");
        PhoneTimeActivity.showImproveFeedbackDialog(this.activity);
        // Any exception from dismissing, for example if the window is already gone, is ignored so
        // the follow-up dialog still stands.
        try {
            dialogInterface.dismiss();
        } catch (Exception unused) {
        }
    }
}
