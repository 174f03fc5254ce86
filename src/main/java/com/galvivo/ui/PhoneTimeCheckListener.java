/*
 * Saves the switch state under preference key 335, then has UiHelper toggle the lock screen
 * service, as the concentration screen does.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;

class PhoneTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
    PhoneTimeCheckListener(PhoneTimeActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.setBoolean(335, isChecked);
        UiHelper.toggleLockScreenService();
    }
}
