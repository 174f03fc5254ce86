/*
 * Positive-button handler that dismisses the help popup's dialog through HelpPopup.dismissDialog,
 * which does nothing while no dialog exists.
 */
package com.galvivo.ui.help;

import android.content.DialogInterface;

class HelpDismissClickListener implements DialogInterface.OnClickListener {
    final HelpPopup popup;

    HelpDismissClickListener(HelpPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        HelpPopup.dismissDialog(this.popup);
    }
}
