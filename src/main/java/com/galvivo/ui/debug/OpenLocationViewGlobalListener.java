/*
 * Click listener that opens LocationViewGlobalActivity from the held activity, which stays in
 * place beneath it.
 */
package com.galvivo.ui.debug;

import android.content.Intent;
import android.view.View;

class OpenLocationViewGlobalListener implements View.OnClickListener {
    final LocationRoomActivity activity;

    OpenLocationViewGlobalListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LocationViewGlobalActivity.class));
    }
}
