/*
 * Click listener that starts LocationRoomCheckActivity, using the held activity as the intent's
 * context.
 */
package com.galvivo.ui.debug;

import android.content.Intent;
import android.view.View;

class OpenLocationRoomCheckListener implements View.OnClickListener {
    final LocationRoomActivity activity;

    OpenLocationRoomCheckListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    public void onClick(View v) {
        // The current activity is not finished, so it stays beneath the new screen.
        activity.startActivity(new Intent(activity, LocationRoomCheckActivity.class));
    }
}
