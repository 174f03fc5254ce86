/*
 * A Runnable that triggers the login activity's back-press handling and ignores any
 * NullPointerException that the handling throws.
 */
package com.galvivo.ui;

class LoginBackPressRunnable implements Runnable {
    final LoginActivity activity;

    LoginBackPressRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.onBackPressed();
        } catch (NullPointerException e) {
        }
    }
}
