/*
 * Closes the left drawer with animation, then opens the login screen.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final MainActivity activity;

    LoginClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.drawerLayout.closeDrawer(this.activity.leftDrawer, true);
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
