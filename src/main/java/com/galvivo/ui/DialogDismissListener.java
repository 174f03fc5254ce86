/*
 * On a dialog button click, logs a tutorial DIALOG_OK event labelled with
 * TutorialFragment.unmetAppsList, then dismisses the dialog. The activity passed to the
 * constructor is not kept.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.core.AppComponents;
import com.galvivo.ui.tutorial.TutorialFragment;

class DialogDismissListener implements DialogInterface.OnClickListener {
        DialogDismissListener(PhoneTimeActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "DIALOG_OK", TutorialFragment.unmetAppsList);
            // Any exception from dismiss is swallowed, so the click never fails after the event is
            // logged.
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                // Ignore
            }
        }
    }
