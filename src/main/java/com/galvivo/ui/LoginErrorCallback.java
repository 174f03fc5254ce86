package com.galvivo.ui;

/**
 * Reports the exception only when task.isFaulted() is true. It always returns null.
 */
class LoginErrorCallback implements bolts.Continuation {
    LoginErrorCallback(LoginActivity loginActivity) {
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        if (task.isFaulted()) {
            LoginActivity.logger.reportException(task.getError());
        }
        return null;
    }
}
