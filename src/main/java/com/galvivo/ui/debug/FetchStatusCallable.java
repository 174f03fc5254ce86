/*
 * Callable that returns ApiManager's credential confirmation result; any exception from that call
 * propagates to the caller.
 */
package com.galvivo.ui.debug;

import com.galvivo.api.ApiManager;

import java.util.concurrent.Callable;

final class FetchStatusCallable implements Callable {
    @Override
    public Object call() throws Exception {
        return ApiManager.getInstance().confirmCredentials();
    }
}
