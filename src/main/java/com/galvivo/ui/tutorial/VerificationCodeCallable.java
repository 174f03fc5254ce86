package com.galvivo.ui.tutorial;

import com.galvivo.api.ApiManager;
import com.galvivo.api.models.VerificationCode;

import java.util.concurrent.Callable;

/**
 * Returns response.a() when response.e() holds, otherwise throws a RuntimeException carrying
 * response.f() as its message.
 */
class VerificationCodeCallable implements Callable {
    VerificationCodeCallable(DeviceCodeDialogFragment owner) {
    }

    @Override
    public Object call() throws Exception {
        n.v<VerificationCode> response = ApiManager.getInstance().getDeviceCode();

        if (response.e()) {
            return response.a();
        } else {
            String.format("%s%n%s%n%s", response.b(), response.d().m(), response.f());
            throw new RuntimeException(response.f());
        }
    }
}
