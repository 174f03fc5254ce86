/*
 * Bolts continuation that completes secondary device login. A faulted task or an unsuccessful
 * response shows a failure toast. On success it saves the credentials extracted from the body,
 * sets preference 277 to false, refreshes the login views and shows a confirmation dialog whose OK
 * button uses DismissDialogListener3.
 */
package com.galvivo.ui;

import android.widget.Toast;

import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;
import com.galvivo.config.UserSettings;
import com.galvivo.activity.Preferences;

class SecondaryCredentialsCallback implements bolts.Continuation {
    final SecondaryActivity activity;

    SecondaryCredentialsCallback(SecondaryActivity secondaryActivity) {
        this.activity = secondaryActivity;
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        // This branch leaves stored credentials as they are, unlike the unsuccessful-response
        // branch below.
        if (task.isFaulted()) {
            Toast.makeText(this.activity, "Failed to get credentials", Toast.LENGTH_LONG).show();
            task.getError().toString();
            return null;
        }
        retrofit2.Response response = (retrofit2.Response) task.getResult();
        if (!response.isSuccessful()) {
            Toast.makeText(this.activity, "Failed to get credentials", Toast.LENGTH_LONG).show();
            // Saving null clears any earlier credentials after a server rejection.
            UserSettings.saveCredentials(null);
            return null;
        }
        SecondaryDeviceCredentialsReceived received = (SecondaryDeviceCredentialsReceived) response.body();
        UserSettings.saveCredentials(received.extractCreds());
        com.galvivo.activity.Preferences.setBoolean(277, false);
        // Views are refreshed after credentials and preference are written, so they can reflect
        // the new state.
        this.activity.updateLoginViews();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setTitle("Login successful");
        builder.setMessage("Successfully connected to your main device! You can let the app run in the background here.");
        builder.setPositiveButton("OK", new DismissDialogListener3(this.activity));
        builder.create().show();
        return null;
    }
}
