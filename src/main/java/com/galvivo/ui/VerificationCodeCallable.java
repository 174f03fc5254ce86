/*
 * Callable that fetches a device verification code through ApiManager. It returns the response
 * body on success and throws a RuntimeException carrying the HTTP message otherwise.
 */
package com.galvivo.ui;

import com.galvivo.api.ApiManager;
import com.galvivo.api.models.VerificationCode;

import java.util.concurrent.Callable;

class VerificationCodeCallable implements Callable<VerificationCode> {
    VerificationCodeCallable(AddDeviceSTActivity addDeviceSTActivity) {
    }

    @Override
    public VerificationCode call() throws Exception {
        // The request runs on the calling thread and yields a retrofit Response.
        retrofit2.Response<VerificationCode> deviceCode = ApiManager.getInstance().getDeviceCode();
        if (deviceCode.isSuccessful()) {
            return deviceCode.body();
        }
        String.format("%s%n%s%n%s", Integer.valueOf(deviceCode.code()), deviceCode.errorBody().string(), deviceCode.message());
        // Throwing instead of returning null passes the failure to whoever runs this Callable.
        throw new RuntimeException(deviceCode.message());
    }
}
