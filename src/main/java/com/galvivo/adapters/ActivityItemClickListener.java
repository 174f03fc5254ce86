/*
 * Toggles the private flag of one activity, then redraws the same row so the new state is visible
 * at once.
 */
package com.galvivo.adapters;

import android.view.View;

class ActivityItemClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    final com.galvivo.model.Activity2 activity;
    final ActivitiesAdapter.ActivityItem item;
    /**
     * Start and end are passed unchanged to the row rebind, together with the item, so the redraw
     * covers the same span the row first showed.
     */
    final int start;
    final int end;

    ActivityItemClickListener(ActivitiesAdapter.ChildViewHolder holder, com.galvivo.model.Activity2 targetActivity, ActivitiesAdapter.ActivityItem activityItem, int startIndex, int endIndex) {
        viewHolder = holder;
        activity = targetActivity;
        item = activityItem;
        start = startIndex;
        end = endIndex;
    }

    @Override
    public void onClick(View view) {
        // The toggle must come first; rebinding before it would draw the old state.
        ActivitiesAdapter.togglePrivate(viewHolder.owner, activity);
        ActivitiesAdapter.ChildViewHolder.bindChildView(viewHolder, item, start, end);
    }
}
