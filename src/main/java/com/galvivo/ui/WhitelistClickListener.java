/*
 * Logs the tap and opens the whitelist dialog directly, with no overlay permission check, unlike
 * the watchlist.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.adapters.AppListAdapter;
import com.galvivo.core.AppComponents;

class WhitelistClickListener implements View.OnClickListener {
    final ConcentrationActivity activity;

    WhitelistClickListener(ConcentrationActivity concentrationActivity) {
        this.activity = concentrationActivity;
    }

    @Override
    public void onClick(View view) {
        AppComponents.analytics.logEvent("APP_NAV", "Whitelist");
        AppListAdapter.showWhitelistDialog(this.activity);
    }
}
