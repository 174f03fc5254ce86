/*
 * Click listener that forwards 2 plus the start and end values captured at construction to the
 * owning StatsAdapter's openStatsDetails.
 */
package com.galvivo.adapters;

import android.view.View;

class SecondRangeClickListener implements View.OnClickListener
{
    final StatsAdapter owner;
    final long startTime;
    final long endTime;

    SecondRangeClickListener(final StatsAdapter caller, final long start, final long end)
    {
        this.owner = caller;
        this.startTime = start;
        this.endTime = end;
    }

    @Override
    public void onClick(final View v)
    {
        this.owner.openStatsDetails(2, this.startTime, this.endTime);
    }
}
