package com.galvivo.ui;

import android.view.View;

import com.galvivo.adapters.AppListAdapter;

/**
 * Closes the settings popup if it is open, then shows the watchlist dialog, mirroring
 * PhoneTimeDismissAndApplyClickListener.
 */
class PhoneTimeDismissAndRefreshClickListener implements View.OnClickListener {
    final PhoneTimeActivity activity;

    PhoneTimeDismissAndRefreshClickListener(PhoneTimeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.settingsPopup != null) {
            this.activity.settingsPopup.dismiss();
        }
        AppListAdapter.showWatchlistDialog(this.activity);
    }
}
