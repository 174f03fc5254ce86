/*
 * Stores the switch state under preference key 87 and then asks the map fragment to refresh, so
 * the redraw already sees the new value.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;

class SettingToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final MapFragment2 fragment;

    SettingToggleListener2(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.setBoolean(87, isChecked);
        fragment.refreshMap();
    }
}
