/*
 * Stores a switch's state in long preference 336 on every toggle: 1 when checked and 0 when
 * unchecked.
 */
package com.galvivo.ui;

import android.widget.CompoundButton;

import com.galvivo.activity.Preferences;

class DailyReviewCheckListener implements CompoundButton.OnCheckedChangeListener {
    DailyReviewCheckListener(final PhoneTimeActivity activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            Preferences.setLong(336, 1L);
        } else {
            Preferences.setLong(336, 0L);
        }
    }
}
