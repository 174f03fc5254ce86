/*
 * Opens the main activity's drawer on the side given by gravity value 3.
 */
package com.galvivo.ui;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainTabClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.drawerLayout.openDrawer(3);
    }
}
