/*
 * On click, dismisses the phone-time activity's settings popup; when no popup is set, the null
 * check makes the click do nothing.
 */
package com.galvivo.ui;

import android.view.View;

class PhoneTimeDismissListener implements View.OnClickListener {
    final PhoneTimeActivity activity;
    PhoneTimeDismissListener(final PhoneTimeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.activity.settingsPopup != null) {
            this.activity.settingsPopup.dismiss();
        }
    }
}
