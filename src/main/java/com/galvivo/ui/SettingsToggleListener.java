/*
 * Switch listener that starts a venue fetch for the map fragment's activity on any change, using
 * LocationTracker's current latitude, longitude and last accuracy.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.config.LocationTracker;
import com.galvivo.backup.DriveBackupHelper;

class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MapFragment2 fragment;

    SettingsToggleListener(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checked state is ignored, and the location is read at the moment of the toggle, not
        // cached from an earlier fix.
        DriveBackupHelper.fetchVenuesAsync(fragment.activity, LocationTracker.getLatitude(), LocationTracker.getLongitude(), LocationTracker.lastAccuracy);
    }
}
