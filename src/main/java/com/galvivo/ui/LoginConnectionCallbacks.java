package com.galvivo.ui;

import android.os.Bundle;

/**
 * Callbacks that share the static LoginActivity.initialized flag.
 */
final class LoginConnectionCallbacks implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks {
    LoginConnectionCallbacks() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Arms the flag so that the next onConnected call goes on to clearDefaultAccountAndReconnect().
        LoginActivity.initialized = true;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The flag is cleared before the call, so each onConnectionSuspended call is followed by at most
        // one clearDefaultAccountAndReconnect() call.
        if (LoginActivity.initialized) {
            LoginActivity.initialized = false;
            LoginActivity.googleApiClient.clearDefaultAccountAndReconnect();
        }
    }
}
