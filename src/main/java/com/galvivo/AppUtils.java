/*
 * Static helpers for network state, a looping two-frame image animation, screen and status-bar
 * sizes, cached app labels, the device's country code, keyboard hiding and time-picker titles.
 * getAppLabel, getSimCountryCode and setTimePickerTitle read ReportBuilder's static package
 * manager, app context and layout inflater, so those must be set before these helpers are called.
 */
package com.galvivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;

import java.util.HashMap;
import java.util.Locale;

public class AppUtils {
    /**
     * Maps a package name to its label; an empty string marks a package that was not found, so
     * failed lookups are not repeated.
     */
    private static HashMap<String, String> appLabelCache = new HashMap<>();

    /**
     * Returns true only when an active network is connected and at least one network whose type
     * name is WIFI or MOBILE, compared ignoring case, is both connected and available. For
     * example, a connected active network with only an Ethernet-typed network listed gives false.
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo == null || !activeInfo.isConnected()) {
            return false;
        }
        for (Network network : connMgr.getAllNetworks()) {
            NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
            if (networkInfo == null)
                continue;
            final boolean isWifi = networkInfo.getTypeName().equalsIgnoreCase("WIFI");
            final boolean isMobile = networkInfo.getTypeName().equalsIgnoreCase("MOBILE");
            if ((isWifi || isMobile) && networkInfo.isConnected() && networkInfo.isAvailable())
                return true;
        }
        return false;
    }

    /**
     * Hold times are in milliseconds; setOneShot(false) makes the two frames alternate until the
     * animation is stopped.
     */
    public static void animateImages(ImageView image, Drawable drawable1, Drawable drawable2, int holdTime1, int holdTime2) {
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(drawable1, holdTime1);
        animation.addFrame(drawable2, holdTime2);
        animation.setOneShot(false);
        image.setImageDrawable(animation);
        animation.start();
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts pixels to density-independent pixels, e.g. 1080 px at density 2.625 gives about
        // 411.4 dp.
        return metrics.widthPixels / metrics.density;
    }


    /**
     * Returns the cached label, null for a package cached as not found, or else looks the label
     * up, caches it and returns it; a missing package is cached as empty and gives null.
     */
    public static String getAppLabel(String packageName) {
        String label = appLabelCache.get(packageName);
        if (label != null && label.isEmpty()) {
            return null;
        } else if (label != null) {
            return label;
        }
        try {
            ApplicationInfo info = ReportBuilder.packageManager.getApplicationInfo(packageName, 0);
            label = ReportBuilder.packageManager.getApplicationLabel(info).toString();
            appLabelCache.put(packageName, label);
            return label;
        } catch (PackageManager.NameNotFoundException e) {
            appLabelCache.put(packageName, "");
        }
        return null;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimension, in which case the method
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns a lowercase two-letter code, trying the SIM first and then the network; it returns
     * null when neither yields two letters or when any call throws.
     */
    public static String getSimCountryCode() {
        try {
            final TelephonyManager tm = (TelephonyManager) ReportBuilder.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                simCountry = simCountry.toLowerCase(Locale.US);
                return simCountry;
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country would be unreliable on CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    networkCountry = networkCountry.toLowerCase(Locale.US);
                    return networkCountry;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // With no input method service, nothing is hidden.
        if(imm!=null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Replaces the dialog's title with a custom layout holding the given text, and returns the
     * same dialog so calls can be chained.
     */
    public static TimePickerDialog setTimePickerTitle(TimePickerDialog timePickerDialog, String title) {
        // Inflate Custom Title
        @SuppressLint("InflateParams") View dialogTitle = ReportBuilder.layoutInflater.inflate(R.layout.layout_custom_timepickerdialog_title, null);
        // Find the TextView for the Custom Title
        TextView timePickerTitle = dialogTitle.findViewById(R.id.picker_dialog_title);
        // Set your Title
        timePickerTitle.setText(title);
        // Set the Custom Title to the TimePickerDialog
        timePickerDialog.setCustomTitle(dialogTitle);
        return timePickerDialog;
    }

}
