/*
 * Maps the advanced-settings spinner selection onto integer preference 218: position 0 stores 1,
 * any other position stores 2.
 */
package com.galvivo.ui.settings;

import android.view.View;
import android.widget.AdapterView;

class AdvancedSettingsSpinnerListener implements AdapterView.OnItemSelectedListener {

    AdvancedSettingsSpinnerListener(com.galvivo.ui.settings.AdvancedSettingsFragment advancedsettingsfragment) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {

            case 0:
                com.galvivo.activity.Preferences.setInt(218, 1);
                break;

            // The default label shares case 1, so any position other than 0 stores 2.
            default:
            case 1:
                com.galvivo.activity.Preferences.setInt(218, 2);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
