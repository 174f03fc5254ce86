/*
 * Saves the switch state under preference key 335, and only then asks UiHelper to toggle the lock
 * screen service.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;

class ConcentrationCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    ConcentrationCheckChangeListener(ConcentrationActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preferences.setBoolean(335, isChecked);
        UiHelper.toggleLockScreenService();
    }
}
