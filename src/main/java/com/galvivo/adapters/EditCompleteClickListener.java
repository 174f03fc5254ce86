/*
 * Finishes an inline rename: it logs an analytics navigation event, then passes the holder, the
 * item and the positions fixed at construction to ActivitiesAdapter.renameActivity.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.core.AppComponents;

class EditCompleteClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder holder;
    final ActivitiesAdapter.ActivityItem item;
    final int groupPosition;
    final int childPosition;

    EditCompleteClickListener(ActivitiesAdapter.ChildViewHolder holder, ActivitiesAdapter.ActivityItem item, int groupPosition, int childPosition) {
        this.holder = holder;
        this.item = item;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the rename runs, whatever renameActivity then does.
        AppComponents.analytics.logEvent("APP_NAV", "myactivities_edit_complete");
        ActivitiesAdapter.renameActivity(holder.owner, holder, item, groupPosition, childPosition);
    }
}
