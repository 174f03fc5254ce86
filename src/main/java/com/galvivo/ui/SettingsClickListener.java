/*
 * Closes the left drawer with animation, then opens settings.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.ui.settings.SettingsActivity;

class SettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingsClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.drawerLayout.closeDrawer(this.activity.leftDrawer, true);
        Intent intent = new Intent(this.activity, SettingsActivity.class);
        // The "page" extra tells SettingsActivity which page to show. Here it is the fixed value
        // 4.
        intent.putExtra("page", 4);
        this.activity.startActivity(intent);
    }
}
