/*
 * Handles the negative button of the backup-reset confirmation. It dismisses the dialog, logs the
 * manual cancel, unchecks the activity's reset-server-data checkbox so the choice is undone, and
 * sends a note through the login presenter.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.logging.LogRegistry;

class CancelDeleteBackupListener implements android.content.DialogInterface.OnClickListener {

    CancelDeleteBackupListener(LoginActivity loginactivity)
    {
        activity = loginactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        LogRegistry.loginLog.log("Manual cancel delete backup");
        activity.resetServerDataCb.setChecked(false);
        activity.loginPresenter.sendNote("Didn't want to reset backup");
    }

    final LoginActivity activity;
}
