/*
 * Switches the stats card to period value 6 through the holder's static selectPeriod, so the
 * card's own logic handles the change.
 */
package com.galvivo.adapters;

import android.view.View;

class StatsCategoryClickListener implements View.OnClickListener {
    final AssistantListHolderStatsActivities holder;

    StatsCategoryClickListener(AssistantListHolderStatsActivities activities) {
        holder = activities;
    }

    @Override
    public void onClick(View view) {
        AssistantListHolderStatsActivities.selectPeriod(holder, 6);
    }
}
