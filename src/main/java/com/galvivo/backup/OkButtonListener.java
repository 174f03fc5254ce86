package com.galvivo.backup;

import android.content.DialogInterface;

/**
 * Closes the information dialog.
 */
class OkButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
