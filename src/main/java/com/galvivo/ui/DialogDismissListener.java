package com.galvivo.ui;

import com.galvivo.core.AppComponents;
import android.content.DialogInterface;


/**
 * The activity argument is not kept; the handler only logs and dismisses.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
        DialogDismissListener(PhoneTimeActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "DIALOG_OK", PhoneTimeActivity.trackingLog);
            // The event is logged before dismissing, and any failure to dismiss is swallowed.
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                // Ignore
            }
        }
    }
