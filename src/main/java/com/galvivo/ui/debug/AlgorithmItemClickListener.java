/*
 * On a list tap, stores the chosen row in preferences, then resets place tracking and requests the
 * next location check, in that order.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.AdapterView;

import com.galvivo.activity.Preferences;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.PlaceTracker;

class AlgorithmItemClickListener implements AdapterView.OnItemClickListener {
    AlgorithmItemClickListener(LocationRoomActivity locationRoomActivity) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored one-based: position 0 becomes 1.
        Preferences.setInt(66, position + 1);
        PlaceTracker.resetTracking("algos");
        LocationScheduler.checkNextLocation();
    }
}
