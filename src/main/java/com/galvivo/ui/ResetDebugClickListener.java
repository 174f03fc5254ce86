/*
 * Confirm handler that dismisses the dialog, saves null credentials and sets preference 277 to
 * true, then restarts the app through DatabaseDebugHelper. The flag is stored before the restart.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.activity.Preferences;
import com.galvivo.config.UserSettings;
import com.galvivo.ui.debug.DatabaseDebugHelper;

class ResetDebugClickListener implements DialogInterface.OnClickListener {
    final SecondaryActivity activity;

    ResetDebugClickListener(SecondaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UserSettings.saveCredentials(null);
        Preferences.setBoolean(277, true);
        DatabaseDebugHelper.restartApp(this.activity, true);
    }
}
