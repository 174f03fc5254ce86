package com.galvivo.ui;

/**
 * Reports the exception only when task.l() is true. It always returns null.
 */
class LoginErrorCallback implements c.d_2 {
    LoginErrorCallback(LoginActivity loginActivity) {
    }

    @Override
    public Object a(c.f_2 task) throws Exception {
        if (task.l()) {
            LoginActivity.logger.reportException(task.i());
        }
        return null;
    }
}
