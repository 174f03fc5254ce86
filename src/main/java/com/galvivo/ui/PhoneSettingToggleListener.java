/*
 * Switch listener that shows nearby places for the map fragment's activity whenever the switch
 * changes.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.backup.GooglePlacesHelper;

class PhoneSettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MapFragment2 fragment;

    PhoneSettingToggleListener(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The checked state b is ignored, so checking and unchecking both trigger the call.
        GooglePlacesHelper.showNearbyPlaces(fragment.activity);
    }
}
