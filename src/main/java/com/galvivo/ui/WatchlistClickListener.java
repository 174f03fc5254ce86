/*
 * Logs the tap and opens the watchlist dialog, but only when the overlay permission state is 1.
 * Otherwise a dialog that cannot be cancelled offers to request the permission, and the watchlist
 * is not shown on that tap.
 */
package com.galvivo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galvivo.adapters.AppListAdapter;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.core.AppComponents;

class WatchlistClickListener implements View.OnClickListener {
    final ConcentrationActivity activity;

    WatchlistClickListener(ConcentrationActivity concentrationActivity) {
        this.activity = concentrationActivity;
    }

    @Override
    public void onClick(View view) {
        AppComponents.analytics.logEvent("APP_NAV", "Watchlist");
        if (DriveBackupHelper.overlayPermissionState(this.activity) != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage("This functionality requires a special permission.\nSelect 'Focus Meter' and activate 'Draw Over Other Apps'.").setCancelable(false).setPositiveButton("OK, grant it!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DriveBackupHelper.requestOverlayPermission(WatchlistClickListener.this.activity);
                    dialogInterface.dismiss();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
            // Returning here means the watchlist opens only on a later tap, once the permission
            // state reads 1.
            return;
        }
        AppListAdapter.showWatchlistDialog(this.activity);
    }
}
