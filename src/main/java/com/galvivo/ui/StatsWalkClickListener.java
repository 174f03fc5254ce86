/*
 * Click handler that only logs an APP_NAV stats_walk_click analytics event; the fragment argument
 * is not kept.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.core.AppComponents;

class StatsWalkClickListener implements View.OnClickListener {
    StatsWalkClickListener(StatsFragment statsFragment) {
    }

    @Override
    public void onClick(View view) {
        AppComponents.analytics.logEvent("APP_NAV", "stats_walk_click");
    }
}
