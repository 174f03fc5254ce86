/*
 * Holds app-wide startup state: a profile picture decoded on first use and cached in a static
 * field, and setup that copies the package version into AppConstants and sets device and debug
 * flags from the Android ID. getProfileBitmap reads the file that getProfilePath names under the
 * save directory, and setProfileBitmap replaces what is cached. initAppInfo reads ReportBuilder's
 * package manager and context, so both must be set before it runs.
 */
package com.galvivo.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.config.AppConstants;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.ArrayList;

public class AppSetup {
    private static Bitmap profileBitmap;

    static {
        new ArrayList<>();
    }

    public static Bitmap getProfileBitmap() {
        if (AppSetup.profileBitmap == null) {
            // decodeFile yields null when the file is absent or can't be decoded, so the cache
            // stays empty and the next call tries again.
            AppSetup.profileBitmap = BitmapFactory.decodeFile(AppSetup.getProfilePath());
        }
        return AppSetup.profileBitmap;
    }

    /**
     * Fills in the version code and name, then sets device flags from the Android ID.
     * ReportBuilder.packageManager and ReportBuilder.appContext must already be set. A null
     * packageManager lands in the generic catch.
     */
    public static void initAppInfo(Context context) {
        PackageManager packageManager;
        try {
            packageManager = ReportBuilder.packageManager;
            PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            AppConstants.versionCode = pi.versionCode;
            // Store the current version code if none is saved yet
            if (Preferences.getInt(84) <= 0) {
                Preferences.setInt(84, AppConstants.versionCode);
            }
            AppConstants.versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup never reaches the preference write above, so preference 84 keeps
            // whatever it held.
            AppConstants.versionCode = -1;
            AppConstants.versionName = "?";
        }
        catch (Exception e) {
            e.printStackTrace();
            AppConstants.versionCode = -1;
            AppConstants.versionName = "?";
        }
        // Flag known devices by their Android ID
        String android_id = Settings.Secure.getString(ReportBuilder.appContext.getContentResolver(), "android_id");
        // Without an Android ID no device flag and no debug mode is set.
        if (android_id == null) {
            boolean debugBuild = DatabaseDebugHelper.isDebugBuild;
            return;
        }
        // These four IDs set two device flags and debug mode together; each later branch sets a
        // single device flag, two of them with debug mode.
        if (android_id.equals("1282f9f24c50ef17") || android_id.equals("2325a1f4f3fea4d3") || android_id.equals("b921532f59ecf7cc") || android_id.equals("b8f689bc972eb5fb")) {
            AppConstants.isDevice5 = true;
            AppConstants.isDevice6 = true;
            // Force on debug mode
            Preferences.debugMode = true;
            // Only on a debug build: unless the long under key 31 equals this constant, boolean 22
            // is cleared and the user is logged out.
            if (DatabaseDebugHelper.isDebugBuild && Preferences.getLong(31) != 1443534951089L) {
                Preferences.setBoolean(22, false);
                // Log out
                LoginActivity.logout();
            }
        }
        else if (android_id.equals("7176093d4b06d7c5")) {
            AppConstants.isDevice1 = true;
        }
        else if (android_id.equals("3bcc7b27e5bceb5b")) {
            AppConstants.isDevice2 = true;
        }
        else if (android_id.equals("f906e58718d26ca7")) {
            Preferences.debugMode = true;
            AppConstants.isDevice3 = true;
        }
        else if (android_id.equals("12dce0d291221e82")) {
            Preferences.debugMode = true;
            AppConstants.isDevice4 = true;
        }
        else {
            boolean debugBuild = DatabaseDebugHelper.isDebugBuild;
        }
    }

    /**
     * Built on every call from the save directory, so getProfileBitmap and any writer agree on one
     * file.
     */
    public static String getProfilePath() {
        return AppStorage.getSaveDir() + "/profile.jpg";
    }

    /**
     * Passing null empties the cache, so the next getProfileBitmap decodes the file again.
     */
    public static void setProfileBitmap(Bitmap bitmap) {
        profileBitmap = bitmap;
    }
}
