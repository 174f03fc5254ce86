/*
 * Confirm handler in StatsDetailsActivity. It calls DataMaintenance.mergePlaces with categoryId
 * and alId, then updateRoomActivity with alId and statName, sets the action bar title to statName
 * and dismisses the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;

class StatsDeleteDialogListener implements DialogInterface.OnClickListener {
    final StatsDetailsActivity activity;
    final long alId;
    final String statName;
    final long categoryId;

    StatsDeleteDialogListener(StatsDetailsActivity statsDetailsActivity, long j, String str, long j2) {
        this.activity = statsDetailsActivity;
        this.alId = j;
        this.statName = str;
        this.categoryId = j2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCache.getKey(this.alId);
        DataMaintenance.mergePlaces(this.categoryId, this.alId);
        DataMaintenance.updateRoomActivity(this.alId, this.statName);
        // getSupportActionBar returns null when the activity has no action bar, so the title
        // update is skipped in that case.
        if (this.activity.getSupportActionBar() != null) {
            this.activity.getSupportActionBar().setTitle(this.statName);
        }
        dialogInterface.dismiss();
    }
}
