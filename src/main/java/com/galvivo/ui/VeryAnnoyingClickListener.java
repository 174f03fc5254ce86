/*
 * Handles taps on the very-annoying notification checkbox. Checking it stores level 2 under key
 * 320 and sets flag 330. If the overlay permission state is not 1, a dialog asks for the
 * permission, and its Cancel button unchecks the box and drops back to level 1. Unchecking clears
 * the current notification, may reshow a plain phone-limit message with today's usage, and then
 * sets level 1 or 0 from the standard checkbox, hiding this box at 0.
 */
package com.galvivo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galvivo.activity.Preferences;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.AppComponents;

class VeryAnnoyingClickListener implements View.OnClickListener {
    final ConcentrationActivity activity;

    VeryAnnoyingClickListener(ConcentrationActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.veryAnnoyingNotificationCheckBox.isChecked()) {
            AppComponents.analytics.logEvent("APP_NAV", "VeryAnnoyingChecked");
            // Level and flag are stored before the permission check, so they stay set while the
            // dialog is open.
            Preferences.setBoolean(330, true);
            Preferences.setInt(320, 2);
            // Any state other than 1 opens a dialog that cannot be cancelled, so only its buttons
            // close it.
            if (DriveBackupHelper.overlayPermissionState(this.activity) != 1) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this.activity);
                builder1.setMessage("This functionality requires a special permission.\nSelect 'Smarter Time' and activate 'Draw Over Other Apps'.").setCancelable(false).setPositiveButton("OK, grant it!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        DriveBackupHelper.requestOverlayPermission(VeryAnnoyingClickListener.this.activity);
                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        VeryAnnoyingClickListener.this.activity.veryAnnoyingNotificationCheckBox.setChecked(false);
                        // Cancel restores the standard-notification state: level 1 and flag 330
                        // off.
                        Preferences.setInt(320, 1);
                        Preferences.setBoolean(330, false);
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
            }
        } else {
            AppComponents.analytics.logEvent("APP_NAV", "VeryAnnoyingUnchecked");
            AppComponents.notificationHelper.onClear();
            // The message is reshown only when a level is active and flag 331 is set: first with
            // null, then with text giving today's unfiltered phone time.
            if (Preferences.getInt(320) >= 1 && Preferences.getBoolean(331)) {
                AppComponents.notificationHelper.showPhoneLimitMessage(null);
                Preferences.setBoolean(330, false);
                AppComponents.notificationHelper.showPhoneLimitMessage("You have spent " + TimeFormatter.formatDuration(this.activity.phoneUsage.getUnfilteredDuration()) + " on your phone today!");
            }
            // With the standard box still checked, the level falls back to 1 and this box stays
            // visible.
            if (this.activity.notificationCheckBox.isChecked()) {
                Preferences.setInt(320, 1);
                return;
            }
            Preferences.setInt(320, 0);
            this.activity.veryAnnoyingNotificationCheckBox.setVisibility(View.GONE);
        }
    }
}
