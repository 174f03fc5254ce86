/*
 * Dismisses the activity's parameters popup on click, reading the field when the click happens
 * rather than at construction.
 */
package com.galvivo.ui.debug;

import android.view.View;

class LocationRoomDismissTapListener implements View.OnClickListener {
    final LocationRoomActivity activity;

    LocationRoomDismissTapListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    public void onClick(View v) {
        // A missing popup is ignored.
        if (activity.parametersPopup != null) {
            activity.parametersPopup.dismiss();
        }
    }
}
