/*
 * Records a row's two positions in static adapter fields, then opens the custom activity dialog
 * for that row.
 */
package com.galvivo.adapters;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    final int first;
    final int second;
    final ActivitiesAdapter.ActivityItem item;

    FilterClickListener(ActivitiesAdapter.ChildViewHolder holder, int firstPosition, int secondPosition, ActivitiesAdapter.ActivityItem activityItem) {
        viewHolder = holder;
        first = firstPosition;
        second = secondPosition;
        item = activityItem;
    }

    @Override
    public void onClick(View view) {
        // These statics are shared by all rows, so the most recent tap decides which positions the
        // dialog sees; they must be set before the dialog opens.
        ActivitiesAdapter.dragChildPosition = first;
        ActivitiesAdapter.dragGroupPosition = second;
        ActivitiesAdapter.ChildViewHolder holder = viewHolder;
        ActivitiesAdapter.showCustomActivityDialog(holder.owner, holder, item);
    }
}
