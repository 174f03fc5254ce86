/*
 * Click listener that closes the activity's parameters popup if one exists.
 */
package com.galvivo.ui.debug;

import android.view.View;

class LocationRoomDismissClickListener implements View.OnClickListener {
    final LocationRoomActivity activity;

    LocationRoomDismissClickListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    public void onClick(View v) {
        // The null check turns a tap before the popup exists into a no-op.
        if (activity.parametersPopup != null) {
            activity.parametersPopup.dismiss();
        }
    }
}
