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
     * This is the local-selection switch. The layers checkbox is enabled only while it is on.
     * Turning it off also hides the layer rows before the refresh.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.localSelection = isChecked;
        checkBox.setEnabled(activity.localSelection);
        Preferences.setBoolean(74, activity.localSelection);
        if (!isChecked) {
            activity.displayLayers = false;
        }
        activity.updateViews();
    }
}
