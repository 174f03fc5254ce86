/*
 * Dialog button listener that only dismisses the dialog; the constructor argument is not stored.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    DialogDismissListener(LogsActivity logsActivity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
