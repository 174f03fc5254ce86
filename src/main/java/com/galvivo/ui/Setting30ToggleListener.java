/*
 * Switch listener that saves its checked state as boolean preference 30 and asks the registered
 * map fragment to redraw.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;

class Setting30ToggleListener implements CompoundButton.OnCheckedChangeListener {

    Setting30ToggleListener(MapFragment2 fragment) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Preferences.setBoolean(30, b);
        // With no map fragment registered, the value is still saved but no redraw happens.
        if (ActivityRegistry.mapFragment != null) {
            ActivityRegistry.mapFragment.refreshMap();
        }
    }
}
