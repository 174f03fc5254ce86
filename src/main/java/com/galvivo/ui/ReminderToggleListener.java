/*
 * Switch listener that stores the checked state in boolean preference 16 and refreshes the
 * display; the fragment argument is not kept.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;

class ReminderToggleListener implements CompoundButton.OnCheckedChangeListener {
	ReminderToggleListener(CurrentFragment settingsFragment) {
	}

	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		Preferences.setBoolean(16, isChecked);
		ActivityDispatcher.refreshDisplay(false);
	}
}
