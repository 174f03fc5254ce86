/*
 * Click listener that opens stats details for one activity id, passing 2, the group id that
 * ActivityCache gives for the id at click time, and the id itself.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.activity.ActivityCache;

class IdClickListener implements View.OnClickListener
{
    final StatsAdapter owner;
    final long id;

    IdClickListener(final StatsAdapter caller, final long activityId)
    {
        this.owner = caller;
        this.id = activityId;
    }

    @Override
    public void onClick(final View v)
    {
        this.owner.openStatsDetails(2, ActivityCache.getGroupId(this.id), this.id);
    }
}
