/*
 * Click handler for an image that calls TutorialFragment.checkGeolocation for the owner, logs an
 * analytics event and opens the system location settings screen.
 */
package com.galvivo.ui.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.core.AppComponents;

class LocationImageClickListener implements View.OnClickListener {
    final TutorialFragment owner;
    final Activity activity;
    final AlertDialog dialog;

    LocationImageClickListener(TutorialFragment owner, Activity activity, AlertDialog dialog) {
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        TutorialFragment.checkGeolocation(owner);
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "GEOLOCATION_DISABLED_IMAGE_CLICK");
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // The passed-in dialog is dismissed only after the settings activity has been started.
        dialog.dismiss();
    }
}
