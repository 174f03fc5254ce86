/*
 * Blocking Callable that sends a secondary device credentials request and returns the retrofit
 * Response unchanged, leaving success and error handling to the caller.
 */
package com.galvivo.ui;

import com.galvivo.api.ApiManager;
import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;

import java.util.concurrent.Callable;

class SecondaryCredentialsCallable implements Callable<retrofit2.Response<SecondaryDeviceCredentialsReceived>> {
    final SecondaryDeviceCredentialsRequest request;

    /**
     * Only the request is kept; the activity argument is not stored.
     */
    SecondaryCredentialsCallable(SecondaryActivity secondaryActivity, SecondaryDeviceCredentialsRequest secondaryDeviceCredentialsRequest) {
        this.request = secondaryDeviceCredentialsRequest;
    }

    @Override
    public retrofit2.Response<SecondaryDeviceCredentialsReceived> call() throws Exception {
        // execute() runs the call on the current thread, and a network IOException propagates out
        // of call().
        retrofit2.Response<SecondaryDeviceCredentialsReceived> response = ApiManager.getInstance().loganApi.getSecondaryDeviceCredentials(this.request).execute();
        response.raw().toString();
        return response;
    }
}
