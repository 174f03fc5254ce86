/*
 * Runnable that sets two boolean preferences to true and then asks, through the owner's activity,
 * for fine location and calendar read permissions in a single request.
 */
package com.galvivo.ui.tutorial;

import android.Manifest;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.galvivo.activity.Preferences;

class RequestPermissionsRunnable implements Runnable {
    final com.galvivo.ui.tutorial.TutorialFragment owner;

    RequestPermissionsRunnable(TutorialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FragmentActivity activity = owner.getActivity();
        Preferences.setBoolean(128, true);
        Preferences.setBoolean(127, true);
        // The result arrives through the activity's permission result callback, tagged with
        // request code 306.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR}, 306);
    }
}
