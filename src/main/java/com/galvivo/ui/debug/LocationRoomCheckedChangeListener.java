package com.galvivo.ui.debug;

import android.widget.CompoundButton;

class LocationRoomCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LocationRoomActivity activity;

    LocationRoomCheckedChangeListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both force flags follow the checkbox together, then scanning is re-evaluated with the
        // new state.
        activity.forceScanRequested = activity.forceBackgroundScanning = isChecked;
        activity.refreshScanning();
    }
}
