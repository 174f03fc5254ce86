/*
 * Dismiss listener attached to each built help dialog; it ignores its popup and does nothing on
 * dismiss.
 */
package com.galvivo.ui.help;

import android.content.DialogInterface;

class HelpDismissListener implements DialogInterface.OnDismissListener {
    HelpDismissListener(HelpPopup helpPopup) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
