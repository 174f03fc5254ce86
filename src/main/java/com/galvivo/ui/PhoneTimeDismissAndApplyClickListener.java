package com.galvivo.ui;

import android.view.View;

import com.galvivo.adapters.AppListAdapter;

/**
 * Closes the settings popup if it is open, then shows the whitelist dialog for this activity.
 */
class PhoneTimeDismissAndApplyClickListener implements View.OnClickListener {
    final PhoneTimeActivity activity;

    PhoneTimeDismissAndApplyClickListener(PhoneTimeActivity activitym) {
        this.activity = activitym;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.settingsPopup != null) {
            this.activity.settingsPopup.dismiss();
        }
        AppListAdapter.showWhitelistDialog(this.activity);
    }
}
