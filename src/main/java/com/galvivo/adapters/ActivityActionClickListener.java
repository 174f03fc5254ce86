/*
 * Opens the ignore dialog for one activity row: a tap hands the row's adapter and the captured
 * item to the adapter's static ignore-dialog helper.
 */
package com.galvivo.adapters;

import android.view.View;

/**
 * The row holder and item are fixed when the listener is built, so each row needs its own
 * instance.
 */
class ActivityActionClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    final ActivitiesAdapter.ActivityItem item;

    ActivityActionClickListener(ActivitiesAdapter.ChildViewHolder holder, ActivitiesAdapter.ActivityItem activityItem) {
        viewHolder = holder;
        item = activityItem;
    }

    @Override
    public void onClick(View view) {
        ActivitiesAdapter.showIgnoreActivityDialog(viewHolder.owner, item);
    }
}
