/*
 * Callable, built from a DeviceCodeDialogFragment that it does not keep, that fetches a device
 * verification code through ApiManager.
 */
package com.galvivo.ui.tutorial;

import com.galvivo.api.ApiManager;
import com.galvivo.api.models.VerificationCode;

import java.util.concurrent.Callable;

/**
 * Returns response.body() when response.isSuccessful() holds, otherwise throws a RuntimeException carrying
 * response.message() as its message.
 */
class VerificationCodeCallable implements Callable {
    VerificationCodeCallable(DeviceCodeDialogFragment owner) {
    }

    @Override
    public Object call() throws Exception {
        // A Response is returned directly rather than through a callback, so call blocks until the
        // request has completed.
        retrofit2.Response<VerificationCode> response = ApiManager.getInstance().getDeviceCode();

        if (response.isSuccessful()) {
            return response.body();
        } else {
            String.format("%s%n%s%n%s", response.code(), response.errorBody().string(), response.message());
            throw new RuntimeException(response.message());
        }
    }
}
