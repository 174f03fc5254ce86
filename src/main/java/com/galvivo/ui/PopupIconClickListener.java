/*
 * Closes the timeline fragment's history popup when its title icon is tapped; it does nothing
 * while no popup has been created.
 */
package com.galvivo.ui;

import android.view.View;

class PopupIconClickListener implements View.OnClickListener {
    final TimelineFragment timelineFragment;

    PopupIconClickListener(TimelineFragment timelineFragment2) {
        this.timelineFragment = timelineFragment2;
    }

    @Override
    public void onClick(View v) {
        if (this.timelineFragment.popupWindow != null) {
            this.timelineFragment.popupWindow.dismiss();
        }
    }
}
