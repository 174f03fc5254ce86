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

    public void log(String message) {
        Log.i(tag, message);
    }

    /**
     * In the level methods below, the parts are joined to the message without separators.
     */
    public void debug(String message, Object... parts) {
        Log.d(tag, join(message, parts));
    }

    public void w(String message, Object... parts) {
        Log.w(tag, join(message, parts));
    }

    public void e(String message, Object... parts) {
        Log.e(tag, join(message, parts));
    }

    private static String join(String message, Object[] parts) {
        StringBuilder builder = new StringBuilder(message);
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    /**
     * A known inconsistency that the app repairs itself; it is only printed, not reported.
     */
    public void toFix(String message) {
        Log.w(tag, "To fix: " + message);
    }
}
