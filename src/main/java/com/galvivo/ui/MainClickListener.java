/*
 * On click, sets the activity's pageLocked flag, then closes its left drawer with animation.
 */
package com.galvivo.ui;

import android.view.View;

class MainClickListener implements View.OnClickListener {
        final MainActivity activity;

        MainClickListener(MainActivity activity2) {
            activity = activity2;
        }

        @Override
        public void onClick(View v) {
            activity.pageLocked = true;
            activity.drawerLayout.closeDrawer(activity.leftDrawer, true);
        }
    }
