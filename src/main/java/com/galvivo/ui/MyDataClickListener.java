/*
 * Closes the left drawer with animation, then opens the My Data screen.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

class MyDataClickListener implements View.OnClickListener {
    final MainActivity activity;

    MyDataClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.drawerLayout.closeDrawer(this.activity.leftDrawer, true);
        this.activity.startActivity(new Intent(this.activity, MyDataActivity.class));
    }
}
