/*
 * Holds build constants and static switches, and keeps login, account, premium and screen-share
 * state in Preferences under integer keys. saveLogin writes the user id to key 57, the token to
 * key 58, the sync time to key 63 and the identity keys 176 to 179 and 96. hasCredentials and
 * isLoggedIn read those keys back, and clearCredentials blanks the id and token. keepPremium and
 * revokePremium set the cached premium answer in key 107, which isPremium reads, and they switch
 * UserSettings options A, B and F through the non-local path. checkNetworkAccess is a guard that
 * throws IOException before a request when no connected network exists.
 */
package com.galvivo.config;

import android.content.Context;
import java.io.IOException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.GeneralUtils;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.LoginCredsST;
import com.galvivo.model.LoginDataIdProvider;
import com.galvivo.ui.MainActivity;
import com.galvivo.util.BuildConfig;
import com.galvivo.core.AppComponents;

public class AppConstants {

    public static final long buildTime = BuildConfig.BUILD_TIME;
    // Replaced from the installed package at start (AppSetup.initAppInfo), -1 and "?" when it can't be read.
    public static int versionCode = BuildConfig.VERSION_CODE;
    public static String versionName = BuildConfig.VERSION_NAME;
    public static final boolean debugBuild = BuildConfig.DEBUG;
    // Developer and test switches: off in this build.
    public static final boolean devBuild = false;
    public static final boolean EXPERIMENTAL_ENABLED = false;
    public static final boolean backupBeforeReset = false;
    public static final boolean loggingEnabled = false;
    /** Names the build in feedback and help mail subjects. */
    public static final String appName = "Android " + versionName + " (" + versionCode + ")";
    /** Store page that an update prompt opens. */
    public static final String storeUrl = "https://play.google.com/store/apps/details?id=com.galvivo.phonetime";

    // Set at start for known test devices (AppSetup.initAppInfo).
    public static boolean isDevice1, isDevice2, isDevice3, isDevice4, isDevice5, isDevice6;

    public static String label = null;
    public static boolean flagC = false;
    public static boolean flagD = false;
    public static boolean flagE = false;
    public static boolean flagF;
    public static boolean flagG;

    public static boolean flagH = false;
    private static boolean flagI = true;
    public static int attempts;

    /**
     * Logs the reason, then blanks the token (58) and user id (57) that saveLogin wrote, so
     * hasCredentials and isLoggedIn return false afterwards.
     */
    public static void clearCredentials(String message) {
        LogRegistry.loginLog.log(String.format("clearing creds: %s", message));

        Preferences.setString(58, "");
        Preferences.setString(57, "");
    }

    /** Classification of activities is on unless the build turns flagI off. */
    public static boolean isClassificationEnabled() {
        return flagI;
    }

    /** An untitled chrome message takes the last chrome title. */
    public static boolean reuseChromeTitle() {
        return true;
    }

    /** Premium follows the store's answer alone; nothing local blocks it. */
    public static boolean isPremiumBlocked() {
        return false;
    }

    /** Throws when the device has no connected network, so a request is not sent. */
    public static void checkNetworkAccess() throws IOException {
        // Needs ReportBuilder.appContext to be set before the call. A missing ConnectivityManager
        // is treated the same as having no active network.
        ConnectivityManager cm = (ConnectivityManager) ReportBuilder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected())
            throw new IOException("No network access");
    }

    /**
     * Reads key 63, which setNsync and saveLogin write and resetUserData sets to 0.
     */
    public static Long getNsync() { return Preferences.getLong(63); }

    public static String getEmail() {
        return Preferences.getString(178);
    }

    public static AuthProvider getAuthProvider() {
        // Only an Error thrown while turning the stored code into a provider is caught, and it
        // maps to NONE. An exception still reaches the caller.
        try {
            return AuthProvider.fromCode(Preferences.getString(177));
        } catch (Error e) {
            e.printStackTrace();
            return AuthProvider.NONE;
        }
    }

    public static String getUsername() {
        return Preferences.getString(176);
    }

    /**
     * True only when both key 57 and key 58 are non-empty. For example, user id "u1" with an empty
     * token gives false.
     */
    public static boolean hasCredentials() {
        String s = Preferences.getString(57);
        return !Preferences.getString(58).isEmpty() && !s.isEmpty();
    }

    public static boolean isLoggedIn() {
        // Also rejects the GUEST and NONE providers. getAuthProvider runs twice, so key 177 is
        // read and parsed twice.
        return hasCredentials() && getAuthProvider() != AuthProvider.GUEST && getAuthProvider() != AuthProvider.NONE;
    }

    public synchronized static boolean isReady() {
        return (true);
    }

    public static boolean isPremium() {
        // Returns the stored store answer in key 107 with no new query.
        return isPremiumCached();
    }

    public static boolean isPremiumCached() {
        boolean answer = Preferences.getBoolean(107);
        return answer;
    }

    public static void recordScreenShare() {
        // Counts screen shares under 245 (TOTAL_SCREEN_SHARES) and stamps the latest one under 246.
        long answer = Preferences.getLong(245);
        Preferences.setLong(245, answer + 1L);
        Preferences.setLong(246, System.currentTimeMillis());
    }

    /**
     * Zeroes keys 265 and 264 and the sync time, and resets the sync flags in DataMaintenance in
     * between.
     */
    public static void resetUserData() {
        Preferences.setLong(265, 0L);
        Preferences.setLong(264, 0L);
        DataMaintenance.resetSyncFlags();
        // Same effect as setNsync(0L).
        Preferences.setLong(63, 0L);
        Preferences.getKeyName(63);

    }

    /**
     * Writes keys 57, 58, 63 and 176 to 179 before any check. getIdProvider must not return null.
     * If a check below throws an Error, every key written above stays stored.
     */
    public static void saveLogin(LoginCredsST loginCredsST) {
        Preferences.setString(57, loginCredsST.getUserId());
        Preferences.setString(58, loginCredsST.getToken());
        setNsync(loginCredsST.getNsync());

        LoginDataIdProvider idProvider = loginCredsST.getIdProvider();
        Preferences.setString(176, idProvider.getUsername());
        setAuthProvider(idProvider.getProvider());
        Preferences.setString(178, idProvider.getEmail());
        Preferences.setString(179, idProvider.getPhotoUrl());

        String providerFullName = idProvider.getProviderFullName();
        String email = idProvider.getEmail();

        if (email == null)
            throw new Error("null email when saving last login, email was null");
        else if (GeneralUtils.sameTextIgnoreCase(providerFullName, "google") || GeneralUtils.sameTextIgnoreCase(providerFullName, "facebook"))
            Preferences.setString(96, providerFullName + " " + email);
        else
            throw new Error("unrecognized id provider");
    }

    /**
     * expired only picks the analytics label and decides whether option F is touched: F goes off
     * only when expired is false. Options A and B always go off. Key 107 becomes false in both
     * cases.
     */
    public static void revokePremium(boolean expired, String reason) {

        LogRegistry.billingLog.log("User not premium: " + reason);

        if (expired)
            AppComponents.analytics.logActionWithLabel("APP_SUB", "SET_LITE_DOWN", reason);
        else
            AppComponents.analytics.logActionWithLabel("APP_SUB", "SET_LITE", reason);

        Preferences.setBoolean(107, false);

        if (!expired) {
            UserSettings.setOptionF(false, false);
        }

        UserSettings.setOptionA(false, false);
        UserSettings.setOptionB(false, false);
    }

    /**
     * The billing screen's debug toggle. Premium comes only from the store's result (keepPremium),
     * so a local request is logged and leaves the status as it is.
     */
    public static void enablePremium(String reason) {
        LogRegistry.billingLog.log("Premium not granted locally: " + reason);
    }

    /**
     * Sets key 107 to true, then asks for options F, A and B with local=false. Each option
     * therefore turns on only if its local opt-out key in UserSettings is not set.
     */
    public static void keepPremium(String reason) {

        LogRegistry.billingLog.log("User premium: " + reason);
        AppComponents.analytics.logActionWithLabel("APP_SUB", "SET_PREMIUM", reason);
        Preferences.setBoolean(107, true);

        UserSettings.setOptionF(true, false);
        UserSettings.setOptionA(true, false);
        UserSettings.setOptionB(true, false);

        // Restart location providers after premium activated
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        LocationScheduler.restartLocation("premium");
                    }
                }, 100L);
    }

    /**
     * provider must not be null. The main activity's account card is refreshed only while
     * ActivityRegistry holds a main activity.
     */
    public static void setAuthProvider(AuthProvider provider) {
        Preferences.setString(177, provider.getCode());
        MainActivity mainActivity = ActivityRegistry.mainActivity;

        if (mainActivity != null)
            mainActivity.updateAccountCard();
    }

    public static void setNsync(Long ts) { Preferences.setLong(63, ts); }

    public static void setUserId(String userId) {
        Preferences.setString(57, userId);
    }
}
