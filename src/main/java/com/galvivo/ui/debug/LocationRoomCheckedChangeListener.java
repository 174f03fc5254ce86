package com.galvivo.ui.debug;

import android.widget.CompoundButton;

class LocationRoomCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LocationRoomActivity activity;

    LocationRoomCheckedChangeListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The layer rows follow the checkbox, then the views are refreshed with the
        // new state.
        activity.displayLayers = isChecked;
        activity.updateViews();
    }
}
