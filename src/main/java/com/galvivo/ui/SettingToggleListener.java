/*
 * Switch listener that stores the checked state in Preferences.currentShortcuts and in boolean
 * preference 15, then updates the owning fragment's list.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.activity.Preferences;

class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
	final CurrentFragment owner;

	SettingToggleListener(CurrentFragment settingsFragment) {
		this.owner = settingsFragment;
	}

	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		Preferences.currentShortcuts = isChecked;
		Preferences.setBoolean(15, isChecked);
		// When switched on, the adapter list is rebuilt, and a reversed timeline is then scrolled
		// to its last item. When switched off, only updateAdapterView runs.
		if (isChecked) {
			this.owner.refreshAdapterList();
			TimelineAdapter timelineAdapter = this.owner.timelineAdapter;
			if (timelineAdapter != null && timelineAdapter.isReversed) {
				this.owner.recyclerView.scrollToLastItem();
				return;
			}
			return;
		}
		this.owner.updateAdapterView();
	}
}
