/*
 * Click handler that closes the StatsFragment's menuPopup if there is one; with a null popup the
 * click does nothing.
 */
package com.galvivo.ui;

import android.view.View;

class StatsPopupDismissClickListener implements View.OnClickListener {
    final StatsFragment fragment;

    StatsPopupDismissClickListener(StatsFragment statsFragment) {
        this.fragment = statsFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.menuPopup != null) {
            this.fragment.menuPopup.dismiss();
        }
    }
}
