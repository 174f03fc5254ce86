/*
 * Closes the main activity's left drawer with animation before starting SettingsActivity from that
 * activity with the extra "page" set to 1, so settings opens on top of MainActivity.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.ui.settings.SettingsActivity;

/**
 * Opens the settings screen on page 1.
 */
class OpenSettingsClickListener implements View.OnClickListener {
  final MainActivity activity;

  OpenSettingsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.drawerLayout.closeDrawer(activity.leftDrawer, true);
    Intent intent = new Intent(activity, SettingsActivity.class);
    intent.putExtra("page", 1);
    activity.startActivity(intent);
  }
}
