/*
 * Opens the statistics details for the time span captured when the row was bound, passing the
 * fixed mode value 2.
 */
package com.galvivo.adapters;

import android.view.View;

class RangeClickListener2 implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    final long start;
    final long end;

    RangeClickListener2(ActivitiesAdapter.ChildViewHolder holder, long startTime, long endTime) {
        viewHolder = holder;
        start = startTime;
        end = endTime;
    }

    @Override
    public void onClick(View view) {
        ActivitiesAdapter.openStatsDetails(viewHolder.owner, 2, start, end);
    }
}
