/*
 * Handles a switch flip by saving the new state, reloading day data and redrawing timelines. The
 * fragment's timeline slots are refreshed only when both ActivityRegistry.settingsFragment and the
 * fragment's adapter exist; TimelineManager.redrawAll runs every time.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.timeslot.TimelineManager;

class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
        final CurrentFragment fragment;

        PreferenceToggleListener(CurrentFragment fragment2) {
            fragment = fragment2;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.setBoolean(166, isChecked);
            // The same value goes both to preference key 166 and to the static billingFlag, so
            // readers of either see the change immediately.
            Preferences.billingFlag = isChecked;

            ActivityDispatcher.ensureDaysLoaded(ReportBuilder.cleanResult);
            if ((ActivityRegistry.settingsFragment != null) && (fragment.timelineAdapter != null)) {

                fragment.timelineAdapter.refreshSlots(false, null);
            }
            TimelineManager.redrawAll(true);
        }
    }
