/*
 * Dialog button handler that only dismisses the dialog; the StatsDetailsActivity passed in is not
 * kept.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class StatsDetailsDismissListener implements DialogInterface.OnClickListener {
    StatsDetailsDismissListener(StatsDetailsActivity statsDetailsActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
