package com.galvivo.ui;

import com.galvivo.activity.Preferences;
import android.widget.Toast;

import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;

/**
 * Handles the finished secondary-device credentials task and always returns null. Credentials are
 * only stored on the last path, after both checks pass.
 */
class SecondaryCredentialsCallback implements c.d_2 {
    final SecondaryActivity activity;

    SecondaryCredentialsCallback(SecondaryActivity secondaryActivity) {
        this.activity = secondaryActivity;
    }

    @Override
    public Object a(c.f_2 task) throws Exception {
        // When task.l() is true, the only effect is a long toast. Stored credentials and the
        // login-failed flag stay as they were.
        if (task.l()) {
            Toast.makeText(this.activity, "Failed to get credentials", 1).show();
            task.i().toString();
            return null;
        }
        n.v response = (n.v) task.j();
        if (!response.e()) {
            Toast.makeText(this.activity, "Failed to get credentials", 1).show();
            // Unlike the branch above, a response whose e() is false also marks the login as
            // failed.
            Preferences.setLoginFailed(true);
            return null;
        }
        SecondaryDeviceCredentialsReceived received = (SecondaryDeviceCredentialsReceived) response.a();
        // Credentials are saved before the login views are refreshed and the dialog is shown.
        Preferences.saveCredentials(received.extractCreds());
        com.galvivo.activity.Preferences.setBoolean(277, false);
        this.activity.updateLoginViews();
        androidx.appcompat.app.i_2.a_2 builder = new androidx.appcompat.app.i_2.a_2(this.activity);
        builder.r("Login successful");
        builder.h("Successfully connected to your main device! You can let the app run in the background here.");
        builder.o("OK", new DismissDialogListener4(this));
        builder.a().show();
        return null;
    }
}
