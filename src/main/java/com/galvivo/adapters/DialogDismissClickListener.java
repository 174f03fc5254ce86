/*
 * Closes the dialog whichever button was pressed; the adapter argument is not kept.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    DialogDismissClickListener(ActivitiesAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
