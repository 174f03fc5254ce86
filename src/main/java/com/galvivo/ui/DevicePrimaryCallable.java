/*
 * Blocking Callable that asks the API for the primary device of a login session and returns the
 * raw retrofit Response.
 */
package com.galvivo.ui;

import com.galvivo.api.ApiManager;
import com.galvivo.model.LoginDataIdProvider;

import java.util.concurrent.Callable;

class DevicePrimaryCallable implements Callable {
    final LoginDataIdProvider session;

    DevicePrimaryCallable(LoginActivity loginActivity, LoginDataIdProvider loginDataIdProvider) {
        this.session = loginDataIdProvider;
    }

    @Override
    public Object call() throws Exception {
        // The header value is the provider full name, a space, then the token; name prov and token
        // t1 give "prov t1".
        return ApiManager.getInstance().loganApi.getDevicePrimary(this.session.getProviderFullName() + " " + this.session.getToken()).execute();
    }
}
