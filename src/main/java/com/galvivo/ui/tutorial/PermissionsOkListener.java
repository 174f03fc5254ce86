/*
 * Dialog button handler that logs the OK choice, closes the dialog, then calls the matching
 * TutorialFragment toggle handler with true for each of the owner's four permission checkboxes
 * that is still unchecked.
 */
package com.galvivo.ui.tutorial;

import android.content.DialogInterface;

import com.galvivo.core.AppComponents;

class PermissionsOkListener implements DialogInterface.OnClickListener {
    final TutorialFragment owner;

    PermissionsOkListener(TutorialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CONTINUE_CLICKED_WITHOUT_PERMISSIONS_OK");

        dialog.dismiss();
        // Boxes that are already checked are skipped, so a handler runs only for a permission not
        // yet turned on. The phone handler also receives an extra false argument.
        if(!owner.geolocCheckBox.isChecked()) {
            TutorialFragment.handleGeolocToggle(owner, true);
        }
        if(!owner.locationCheckBox.isChecked()) {
            TutorialFragment.handleLocationToggle(owner, true);
        }
        if(!owner.calendarCheckBox.isChecked()) {
            TutorialFragment.handleCalendarToggle(owner, true);
        }
        if(!owner.phoneCheckBox.isChecked()) {
            TutorialFragment.handlePhoneToggle(owner, true, false);
        }
    }
}
