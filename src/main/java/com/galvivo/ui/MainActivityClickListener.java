/*
 * A click listener that marks the drawer as locked, then closes the left drawer with animation.
 */
package com.galvivo.ui;

import android.view.View;

class MainActivityClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainActivityClickListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View view) {
		activity.drawerLocked = true;
		activity.drawerLayout.closeDrawer(activity.leftDrawer, true);
	}
}
