/*
 * Click listener that calls the owning StatsAdapter's openStatsDetails with 2 and the start and
 * end values fixed when the listener was created.
 */
package com.galvivo.adapters;

import android.view.View;

class RangeClickListener implements View.OnClickListener
{
    final StatsAdapter owner;
    final long startTime;
    final long endTime;

    RangeClickListener(final StatsAdapter caller, final long start, final long end)
    {
        this.owner = caller;
        this.startTime = start;
        this.endTime = end;
    }

    @Override
    public void onClick(final View view)
    {
        this.owner.openStatsDetails(2, this.startTime, this.endTime);
    }
}
