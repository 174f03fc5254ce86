/*
 * Continuation that turns a finished task into a Boolean result and logs that result to the status
 * adapter.
 */
package com.galvivo.ui.debug;

import bolts.Continuation;
import bolts.Task;

final class CredentialsCheckCallback implements Continuation {

    @Override
    public Object then(Task historityTask) throws Exception {
        Boolean isValidCred = false;
        // A faulted task yields false, and nothing is logged.
        if (!historityTask.isFaulted()) {
            isValidCred = (Boolean) historityTask.getResult();
            UserStatusActivity.statusAdapter.add("invalid creds : " + historityTask.getResult());
        }
        return isValidCred;
    }
}
