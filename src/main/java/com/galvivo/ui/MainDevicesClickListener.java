/*
 * Click listener that opens the device list by starting MyDevicesActivity from the main activity.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

class MainDevicesClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainDevicesClickListener(MainActivity activity2) {
		this.activity = activity2;
	}

	public void onClick(View v) {
		this.activity.startActivity(new Intent(this.activity, MyDevicesActivity.class));
	}
}
