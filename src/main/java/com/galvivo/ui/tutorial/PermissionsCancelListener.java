/*
 * Dialog button handler for going on without the requested permissions: it logs the choice, closes
 * the dialog and then calls finishTutorial on the owner fragment.
 */
package com.galvivo.ui.tutorial;

import android.content.DialogInterface;

import com.galvivo.core.AppComponents;

class PermissionsCancelListener implements DialogInterface.OnClickListener {
    final TutorialFragment owner;

    PermissionsCancelListener(TutorialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CONTINUE_CLICKED_WITHOUT_PERMISSIONS_KO");
        dialog.dismiss();
        // The dialog is dismissed before the tutorial finishes.
        owner.finishTutorial();
    }
}
