/*
 * Dismiss listener that reopen installs on the old dialog; it ignores the picker it receives and
 * does nothing on dismiss.
 */
package com.galvivo.ui.activitypicker;

import android.content.DialogInterface;

class ActivityPickerDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    ActivityPickerDismissListener(ActivityPickerDialog activityPickerDialog) {
    }
}
