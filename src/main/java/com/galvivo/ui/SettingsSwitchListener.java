/*
 * Switch listener that stores the new checked state as boolean preference 251, then refreshes the
 * fragment's map so it shows the new value.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;

class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final MapFragment2 fragment;

    SettingsSwitchListener(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton ignored, boolean isChecked) {
        Preferences.setBoolean(251, isChecked);
        fragment.refreshMap();
    }
}
