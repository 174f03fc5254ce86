/*
 * Click listener that flips a given list view between shown and hidden; the activity argument is
 * not stored.
 */
package com.galvivo.ui.debug;

import android.view.View;

import com.galvivo.ui.customUI.NoCrashListView;

class ListVisibilityToggleListener implements View.OnClickListener {
    final NoCrashListView listView;

    ListVisibilityToggleListener(LocationRoomActivity locationRoomActivity, NoCrashListView locationTrackingList) {
        listView = locationTrackingList;
    }

    public void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }
}
