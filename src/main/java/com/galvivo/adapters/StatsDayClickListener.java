/*
 * Switches the stats card to period value 29 through the holder's static selectPeriod, which
 * updates the card itself.
 */
package com.galvivo.adapters;

import android.view.View;

class StatsDayClickListener implements View.OnClickListener {
    final AssistantListHolderStatsActivities holder;

    StatsDayClickListener(AssistantListHolderStatsActivities activities) {
        holder = activities;
    }

    @Override
    public void onClick(View view) {
        AssistantListHolderStatsActivities.selectPeriod(holder, 29);
    }
}
