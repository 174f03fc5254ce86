package com.galvivo.ui;

import android.os.Bundle;

/**
 * Callbacks that share the static LoginActivity.initialized flag.
 */
final class LoginConnectionCallbacks implements com.google.android.gms.common.api.d_2.b_2 {
    LoginConnectionCallbacks() {
    }

    @Override // com.google.android.gms.common.api.d$b
    public void m(int cause) {
        // Arms the flag so that the next w call goes on to googleApiClient.d().
        LoginActivity.initialized = true;
    }

    @Override // com.google.android.gms.common.api.d$b
    public void w(Bundle connectionHint) {
        // The flag is cleared before the call, so each m call is followed by at most one
        // googleApiClient.d() call.
        if (LoginActivity.initialized) {
            LoginActivity.initialized = false;
            LoginActivity.googleApiClient.d();
        }
    }
}
