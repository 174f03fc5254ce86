package com.galvivo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorLogger {
    private String tag = "GalviVo";

    public void logState(boolean alert, String message) {
    }

    /**
     * Records the exception in Crashlytics as non-fatal and also prints its stack trace locally.
     */
    public void reportException(Exception exception) {
        FirebaseCrashlytics.getInstance();
        FirebaseCrashlytics.getInstance().recordException(exception);
        exception.printStackTrace();
    }

    public ErrorLogger() {
    }

    public ErrorLogger(String tag) {
        this.tag = tag;
    }

    public void logKeyValue(String key, String value) {
    }
}
