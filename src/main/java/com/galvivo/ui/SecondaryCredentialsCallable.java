package com.galvivo.ui;

import com.galvivo.api.ApiManager;
import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;

import java.util.concurrent.Callable;

/**
 * Returns the raw API response without checking its status. SecondaryCredentialsCallback inspects
 * it, and anything thrown here propagates to the caller.
 */
class SecondaryCredentialsCallable implements Callable<n.v<SecondaryDeviceCredentialsReceived>> {
    final SecondaryDeviceCredentialsRequest request;

    /**
     * The activity argument is accepted but not kept.
     */
    SecondaryCredentialsCallable(SecondaryActivity secondaryActivity, SecondaryDeviceCredentialsRequest secondaryDeviceCredentialsRequest) {
        this.request = secondaryDeviceCredentialsRequest;
    }

    @Override
    public n.v<SecondaryDeviceCredentialsReceived> call() throws Exception {
        n.v<SecondaryDeviceCredentialsReceived> response = ApiManager.getInstance().restApi.getSecondaryDeviceCredentials(this.request).b();
        response.g().toString();
        return response;
    }
}
