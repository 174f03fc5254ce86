package com.galvivo;

import android.util.Log;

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

    /**
     * Attaches the value to later crash reports under the key, and prints it locally.
     */
    public void logKeyValue(String key, String value) {
        Log.i(tag, key + " = " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value == null ? "" : value);
    }

    /**
     * A logger of its own for the given tag.
     */
    public ErrorLogger getLogger(String tag) {
        return new ErrorLogger(tag);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(String title, String message) {
        Log.d(tag, title + ": " + message);
    }

    /**
     * The parts are joined without separators into one error line.
     */
    public void e(String message, Object... parts) {
        StringBuilder builder = new StringBuilder(message);
        for (Object part : parts) {
            builder.append(part);
        }
        Log.e(tag, builder.toString());
    }

    /**
     * A known inconsistency that the app repairs itself; it is only printed, not reported.
     */
    public void toFix(String message) {
        Log.w(tag, "To fix: " + message);
    }
}
