package com.galvivo.ui.debug;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;

class LocationRoomToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LocationRoomActivity activity;
    final CheckBox checkBox;

    LocationRoomToggleListener(LocationRoomActivity locationRoomActivity,
                                       CheckBox forceBackgroundScanningCheckBox) {
        activity = locationRoomActivity;
        checkBox = forceBackgroundScanningCheckBox;
    }

    /**
     * This is the master scanning switch. The force checkbox is enabled only while scanning is on.
     * Turning scanning off also clears forced background scanning before the refresh.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.scanningEnabled = isChecked;
        checkBox.setEnabled(activity.scanningEnabled);
        Preferences.setBoolean(74, activity.scanningEnabled);
        if (!isChecked) {
            activity.forceBackgroundScanning = false;
        }
        activity.refreshScanning();
    }
}
