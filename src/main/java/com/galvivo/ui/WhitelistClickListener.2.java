package com.galvivo.ui;

import android.view.View;

import com.galvivo.adapters.AppListAdapter;

import common.app.core.base.services.AppServices;

class WhitelistClickListener implements View.OnClickListener {
    final ConcentrationActivity activity;

    WhitelistClickListener(ConcentrationActivity concentrationActivity) {
        this.activity = concentrationActivity;
    }

    /**
     * Logs the navigation, then opens the whitelist dialog. No overlay permission check is made,
     * unlike the watchlist.
     */
    @Override
    public void onClick(View view) {
        AppServices.analytics.logEvent("APP_NAV", "Whitelist");
        AppListAdapter.showWhitelistDialog(this.activity);
    }
}
