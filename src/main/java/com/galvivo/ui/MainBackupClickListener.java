/*
 * Drawer item action that closes the left drawer with animation and then opens BackupActivity.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

class MainBackupClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainBackupClickListener(MainActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        this.activity.drawerLayout.closeDrawer(this.activity.leftDrawer, true);
        this.activity.startActivity(new Intent(this.activity, BackupActivity.class));
    }
}
