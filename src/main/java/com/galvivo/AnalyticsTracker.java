/*
 * Sends usage events to Firebase Analytics. initialize must run first: it stores the shared
 * instance and sets two user properties, and until then every logging method silently does
 * nothing. Each logging method packs its strings or number into a Bundle under fixed keys and logs
 * it under an event name.
 */
package com.galvivo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvivo.config.AppConstants;
import com.galvivo.ui.debug.DatabaseDebugHelper;

public class AnalyticsTracker {
    private static FirebaseAnalytics firebaseAnalytics;
    public static void initialize(Context context) {
        // Test-harness and monkey runs are tagged MONKEY whatever the build; all other runs are
        // tagged DEV or PROD by the debug-build flag.
        String userType = !ActivityManager.isRunningInTestHarness() && !ActivityManager.isUserAMonkey()
                ? (DatabaseDebugHelper.isDebugBuild ? "DEV" : "PROD") : "MONKEY";
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty("UserType", userType);
        // Stores the current version code as text; it is set again on each call to initialize.
        firebaseAnalytics.setUserProperty("FirstVersion", Integer.toString(AppConstants.versionCode));
    }

    /**
     * The action becomes the event name, while the value is stored under the key "action".
     */
    public void logEvent(String action, String value) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", value);
            firebaseAnalytics.logEvent(action, bundle);
        }
    }

    /**
     * Like logEvent, with the label added under the key "label".
     */
    public void logActionWithLabel(String action, String value, String label) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", value);
            bundle.putString("label", label);
            firebaseAnalytics.logEvent(action, bundle);
        }
    }

    /**
     * The action is the event name; value1 goes under "test" and value2 under "value".
     */
    public void logRetention(String action, String type, String value1, String value2) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("test", value1);
            bundle.putString("value", value2);
            firebaseAnalytics.logEvent(action, bundle);
        }
    }

    /**
     * Uses the same type, test and value keys as logRetention, under the fixed event name "timed", with
     * a long value.
     */
    public void logTimedEvent(String category, String name, long value) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", category);
            bundle.putString("test", name);
            bundle.putLong("value", value);
            firebaseAnalytics.logEvent("timed", bundle);
        }
    }
}
