/*
 * Dialog button handler that closes its own dialog and opens a second dialog asking whether to go
 * on without geolocation. That dialog's positive button calls TutorialFragment.checkGeolocation on
 * the owner, logs the choice and opens the system location settings. Its negative button only logs
 * the choice and closes.
 */
package com.galvivo.ui.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.core.AppComponents;

class GeolocationDisabledListener implements DialogInterface.OnClickListener {
    final TutorialFragment owner;
    final Activity activity;

    GeolocationDisabledListener(TutorialFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The follow-up dialog is built on the stored activity rather than on the clicked dialog,
        // so it stays up after the original is dismissed at the end of this method.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Continue with geolocation disabled ?");
        builder.setMessage("Automatic place detection is one of Hourwise\u2019s most powerful features.\n\nThis will not use too much of your battery, and we do not transmit your data to any third party !");
        builder.setPositiveButton("Activate geolocation", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // checkGeolocation runs before the settings screen is launched, so it sees the
                // location settings as they are before the user changes anything there.
                TutorialFragment.checkGeolocation(owner);
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "GEOLOCATION_DISABLED_CANCEL_ACTIVATE");
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Continue anyway", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "GEOLOCATION_DISABLED_CANCEL_CONTINUE");
                dialog.dismiss();
            }
        });
        builder.create().show();
        dialog.dismiss();
    }
}
