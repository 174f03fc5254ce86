/*
 * On click, dismisses the activity's settingsPopup if one is set and otherwise does nothing, just
 * as PhoneTimeDismissListener does.
 */
package com.galvivo.ui;

import android.view.View;

class PhoneTimeDismissListener2 implements View.OnClickListener {
    final PhoneTimeActivity activity;
    PhoneTimeDismissListener2(final PhoneTimeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.activity.settingsPopup != null) {
            this.activity.settingsPopup.dismiss();
        }
    }
}
