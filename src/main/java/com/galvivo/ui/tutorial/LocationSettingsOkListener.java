/*
 * Dialog button handler that calls TutorialFragment.checkGeolocation on the owner, logs the OK
 * click and sends the user to the system location settings screen.
 */
package com.galvivo.ui.tutorial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.galvivo.core.AppComponents;

class LocationSettingsOkListener implements DialogInterface.OnClickListener {
    final TutorialFragment owner;
    final Activity activity;

    LocationSettingsOkListener(TutorialFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TutorialFragment.checkGeolocation(owner);
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "GEOLOCATION_DISABLED_OK_CLICK");
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // The clicked dialog is closed last, after the settings intent has been fired.
        dialog.dismiss();
    }
}
