/*
 * Shows the tracking notification through AppComponents.notificationHelper and skips repeat
 * requests. The last key and flags are cached, and a notification is shown only when a request
 * differs from them. reset asks the helper to update and clears the cache, so the next request is
 * always shown. openMainActivity launches the main screen from the application context.
 */
package com.galvivo.ui;

import android.content.Intent;

import com.galvivo.question.QuestionHost;
import com.galvivo.app.ReportBuilder;

import com.galvivo.core.AppComponents;

public class TrackingModeController implements QuestionHost {

    /**
     * Null in all four means nothing has been shown since creation or the last successful reset.
     */
    private String lastKey;
    private Boolean lastFlagA;
    private Boolean lastFlagB;
    private Boolean lastFlagC;


    /**
     * Returns true only when the request differs from the cached one and the notification call
     * completes. For example, enableMode("a") twice in a row returns true and then false, and
     * switching to disableMode("a") returns true again.
     */
    private boolean applyMode(String key, boolean flagA, boolean modeFlagA, boolean modeFlagB) {
        boolean changed = lastKey == null
                || !lastKey.equals(key)
                || lastFlagA == null || lastFlagA != flagA
                || lastFlagB == null || lastFlagB != modeFlagA
                || lastFlagC == null || lastFlagC != modeFlagB;
        // The cache is updated before the notification call, so a request whose call throws an
        // Error still counts as shown. An identical later request then returns false.
        if (changed) {
            lastKey = key;
            lastFlagA = flagA;
            lastFlagB = modeFlagA;
            lastFlagC = modeFlagB;
        }

        try {
            if (changed) {
                AppComponents.notificationHelper.showNotification(key, flagA, modeFlagA, modeFlagB);
                return true;
            }
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean enableMode(final String key) {
        return applyMode(key,true, false, false);
    }

    public boolean disableMode(final String key) {
        return applyMode(key,false, false, false);
    }

    public boolean enableModeWithExtra(final String key) {
        return applyMode(key,true, true, false);
    }

    /**
     * If onUpdate throws an Error, the cache is left unchanged and false is returned.
     */
    public boolean reset() {
        try {
            AppComponents.notificationHelper.onUpdate();
            lastKey = null;
            lastFlagA = null;
            lastFlagB = null;
            lastFlagC = null;
            return true;
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    public void openMainActivity() {
        // The application context is used, so this works without an activity in hand.
        final Intent intent = new Intent(ReportBuilder.appContext, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportBuilder.appContext.startActivity(intent);
    }
}
