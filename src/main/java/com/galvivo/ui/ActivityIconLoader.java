/*
 * Resolves, caches and displays the icon for each activity id. resolveIconType reads the stored
 * type and name from ActivityCache, classifies activities not yet classified, and loads the base
 * image into bitmapCache or iconDrawables, remembering the type in typeCache. bindIcon,
 * getIconDrawable and getTintedIcon build on that result: they copy the base drawable, tint it
 * white or with a group or category color, and keep those copies in their own per-id maps. Weak
 * maps record which activity, mode and animated flag each ImageView last showed, and evictIcon
 * uses them to drop every cached entry for an id and rebind the affected views. Screen-size
 * helpers with cached measurements, pixel and color constants resolved at class load, and a dialog
 * for picking a bundled icon share the same mutable static state, which has no locking.
 */
package com.galvivo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.GoalFilter;
import com.galvivo.ui.customUI.LabelBadgeDrawable;
import com.galvivo.ui.customUI.ScaledIconDrawable;
import com.galvivo.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every member except hasIcon, the GoalFilter method, is static, so all callers share one set of
 * caches. The lint suppression covers the HashMaps keyed by boxed Long ids.
 */
@SuppressLint("UseSparseArrays")
public class ActivityIconLoader implements GoalFilter {

    /**
     * Memoised result of resolveIconType, keyed by activity id. It is written only at the end of
     * resolveIconType and cleared per id by evictIcon, so a stored type lasts until the activity
     * is evicted.
     */
    private static HashMap<Long,Integer> typeCache = new HashMap(64);   // Resolved icon type per activity

    /**
     * Weak keys let views that the UI drops be collected without being removed here. bindIcon
     * reads this map to skip rebinding a view that already shows the id, and evictIcon reads it to
     * find the views to rebind.
     */
    private static WeakHashMap<ImageView,Long> viewIds = new WeakHashMap<>(256);            // Currently displayed icons (each resource can be associated with multiple UI views)
    /**
     * Last icon mode applied to each view (0 white, 1 colour-tinted, -1 untinted). bindIcon reads
     * it back when it is called with mode -2.
     */
    private static WeakHashMap<ImageView,Integer> viewModes = new WeakHashMap<>(256);
    /**
     * Animated flag passed to the last bindIcon call for each view, reused when evictIcon rebinds
     * that view.
     */
    private static WeakHashMap<ImageView,Boolean> viewAnimated = new WeakHashMap<>(256);
    /**
     * Values can be null, because decodeFile returns null for a file it cannot decode;
     * removeNullBitmaps drops those entries.
     */
    private static HashMap<Long,Bitmap>           bitmapCache = new HashMap<>(32);          // Bitmaps that are loaded using BitmapFactory
    private static HashMap<Long,Bitmap>           bitmapBackup = new HashMap<>(32);
    /**
     * Filled only when addDetails is false, so detailed badges are rebuilt on every call.
     */
    private static HashMap<Long,Drawable>         iconWrappers = new HashMap<>(32);         // Icons built by getIconDrawable()
    /**
     * Also holds untinted wrappers of application icons (type 3), which share the key space with
     * the tinted ones.
     */
    private static HashMap<Long,ScaledIconDrawable> tintedIcons = new HashMap<>(32);        // Icons built by getTintedIcon()
    private static HashMap<Long,Drawable>         iconDrawables = new HashMap<>(32);        // Base icon drawables (application icons or bundled resources)
    /**
     * bindIcon stores the wrapped copy here and re-applies the white tint on every bind.
     */
    private static HashMap<Long,Drawable>         tintedDrawables = new HashMap<>(32);      // White tinted copies of the iconDrawables
    /**
     * The same cached copy is retinted on each bind, with either the category colour or the group
     * colour.
     */
    private static HashMap<Long,Drawable>         altTintedDrawables = new HashMap<>(32);   // Copies tinted with the group or category color
    private static Drawable autoIcon = null;    // One auto icon for all, not stored in cache
    private static Drawable helpDrawable;       // Tinted help icon shown for activities without an icon

    /**
     * Maps icon names, as stored in an activity's name, to bundled drawable ids. It is filled once
     * in the static block and read through getIconResId.
     */
    private static HashMap<String,Integer> iconNameToResId;

    static {
        // Keys are matched exactly and case-sensitively, so a name differing only in case resolves
        // to 0 in getIconResId.
        HashMap<String,Integer> map = new HashMap<>(128);
        map.put("activity_ballet", R.drawable.activity_ballet);
        map.put("activity_bath", R.drawable.activity_bath);
        map.put("activity_beautician", R.drawable.activity_beautician);
        map.put("activity_bicycle", R.drawable.activity_bicycle);
        map.put("activity_boat", R.drawable.activity_boat);
        map.put("activity_bus", R.drawable.activity_bus);
        map.put("activity_call", R.drawable.activity_call);
        map.put("activity_car", R.drawable.activity_car);
        map.put("activity_cardgames", R.drawable.activity_cardgames);
        map.put("activity_chatting", R.drawable.activity_chatting);
        map.put("activity_childcare", R.drawable.activity_childcare);
        map.put("activity_computer", R.drawable.activity_computer);
        map.put("activity_concert", R.drawable.activity_concert);
        map.put("activity_cooking", R.drawable.activity_cooking);
        map.put("activity_dancing", R.drawable.activity_dancing);
        map.put("activity_date", R.drawable.activity_date);
        map.put("activity_designwork", R.drawable.activity_designwork);
        map.put("activity_dishwashing", R.drawable.activity_dishwashing);
        map.put("activity_diy", R.drawable.activity_diy);
        map.put("activity_doctorvisit", R.drawable.activity_doctorvisit);
        map.put("activity_drawing", R.drawable.activity_drawing);
        map.put("activity_dressingup", R.drawable.activity_dressingup);
        map.put("activity_drinks", R.drawable.activity_drinks);
        map.put("activity_droneflying", R.drawable.activity_droneflying);
        map.put("activity_eating", R.drawable.activity_eating);
        map.put("activity_eatingout", R.drawable.activity_eatingout);
        map.put("activity_elephantriding", R.drawable.activity_elephantriding);
        map.put("activity_exhibition", R.drawable.activity_exhibition);
        map.put("activity_familycare", R.drawable.activity_familycare);
        map.put("activity_football", R.drawable.activity_football);
        map.put("activity_gardening", R.drawable.activity_gardening);
        map.put("activity_groceriesshopping", R.drawable.activity_groceriesshopping);
        map.put("activity_guitar", R.drawable.activity_guitar);
        map.put("activity_gym", R.drawable.activity_gym);
        map.put("activity_hairdresser", R.drawable.activity_hairdresser);
        map.put("activity_hankypanky", R.drawable.activity_hankypanky);
        map.put("activity_hiking", R.drawable.activity_hiking);
        map.put("activity_hospitalvisit", R.drawable.activity_hospitalvisit);
        map.put("activity_hotairballoon", R.drawable.activity_hotairballoon);
        map.put("activity_housecleaning", R.drawable.activity_housecleaning);
        map.put("activity_ill", R.drawable.activity_ill);
        map.put("activity_ironing", R.drawable.activity_ironing);
        map.put("activity_laundry", R.drawable.activity_laundry);
        map.put("activity_languagelearning", R.drawable.activity_languagelearning);
        map.put("activity_lesson", R.drawable.activity_lesson);
        map.put("activity_makeup", R.drawable.activity_makeup);
        map.put("activity_manipedi", R.drawable.activity_manipedi);
        map.put("activity_meditation", R.drawable.activity_meditation);
        map.put("activity_meeting", R.drawable.activity_meeting);
        map.put("activity_motorcycle", R.drawable.activity_motorcycle);
        map.put("activity_movies", R.drawable.activity_movies);
        map.put("activity_musiclistening", R.drawable.activity_musiclistening);
        map.put("activity_musicplaying", R.drawable.activity_musicplaying);
        map.put("activity_nap", R.drawable.activity_nap);
        // The networking drawable is registered under both the bare and the prefixed name, so
        // either stored name finds it.
        Integer networking = R.drawable.activity_networking;
        map.put("networking", networking);
        map.put("activity_networking", networking);
        map.put("activity_newsreading", R.drawable.activity_newsreading);
        map.put("activity_opera", R.drawable.activity_opera);
        map.put("activity_painting", R.drawable.activity_painting);
        map.put("activity_pampering", R.drawable.activity_pampering);
        map.put("activity_parks", R.drawable.activity_parks);
        map.put("activity_partying", R.drawable.activity_partying);
        map.put("activity_personaladmin", R.drawable.activity_personaladmin);
        map.put("activity_phone", R.drawable.activity_phone);
        map.put("activity_phonecall", R.drawable.activity_phonecall);
        map.put("activity_photography", R.drawable.activity_photography);
        map.put("activity_piano", R.drawable.activity_piano);
        map.put("activity_plane", R.drawable.activity_plane);
        map.put("activity_potty", R.drawable.activity_potty);
        map.put("activity_programming", R.drawable.activity_programming);
        map.put("activity_reading", R.drawable.activity_reading);
        map.put("activity_religion", R.drawable.activity_religion);
        map.put("activity_rocket", R.drawable.activity_rocket);
        map.put("activity_running", R.drawable.activity_running);
        map.put("activity_shopping", R.drawable.activity_shopping);
        map.put("activity_shower", R.drawable.activity_shower);
        map.put("activity_singing", R.drawable.activity_singing);
        map.put("activity_skiing", R.drawable.activity_skiing);
        map.put("activity_sleep", R.drawable.activity_sleep);
        map.put("activity_spa", R.drawable.activity_spa);
        map.put("activity_sport", R.drawable.activity_sport);
        map.put("activity_studying", R.drawable.activity_studying);
        map.put("activity_superhero", R.drawable.activity_superhero);
        map.put("activity_swimming", R.drawable.activity_swimming);
        map.put("activity_teethbrushing", R.drawable.activity_teethbrushing);
        map.put("activity_theatre", R.drawable.activity_theatre);
        map.put("activity_tourism", R.drawable.activity_tourism);
        map.put("activity_train", R.drawable.activity_train);
        map.put("activity_trainingseminar", R.drawable.activity_trainingseminar);
        map.put("activity_tube", R.drawable.activity_tube);
        map.put("activity_tv", R.drawable.activity_tv);
        map.put("activity_vehicle", R.drawable.activity_vehicle);
        map.put("activity_videogames", R.drawable.activity_videogames);
        map.put("activity_walk", R.drawable.activity_walk);
        map.put("activity_wastingtime", R.drawable.activity_wastingtime);
        map.put("activity_work", R.drawable.activity_work);
        map.put("activity_writing", R.drawable.activity_writing);
        map.put("activity_cafe", R.drawable.activity_cafe);
        map.put("activity_cuddle", R.drawable.activity_cuddle);
        map.put("activity_pet", R.drawable.activity_pet);
        map.put("activity_relax", R.drawable.activity_relax);
        map.put("activity_stroll", R.drawable.activity_stroll);
        map.put("activity_drive", R.drawable.activity_drive);
        map.put("activity_home", R.drawable.activity_home);
        map.put("activity_wait", R.drawable.activity_wait);
        // The field is assigned only after the map is complete.
        iconNameToResId = map;
    }

    /**
     * Activity id of the most recently opened icon picker. showIconPicker sets it before building
     * the dialog, and it stays set after the dialog closes.
     */
    public static long pickerActivityId;

    /**
     * Pixel sizes computed once at class load from ReportBuilder.displayMetrics and rounded to the
     * nearest pixel; for example, at density 2.75, 1dp is 2.75 and becomes 3 px, and 24dp becomes
     * 66 px. The display metrics must already be set when this class is first touched, because
     * these initialisers read them.
     */
    public static final int dp1   = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  1, ReportBuilder.displayMetrics));
    public static final int dp2   = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  2, ReportBuilder.displayMetrics));
    public static final int dp3   = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  3, ReportBuilder.displayMetrics));
    public static final int dp4   = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  4, ReportBuilder.displayMetrics));
    private static final int dp5  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  5, ReportBuilder.displayMetrics));
    public static final int dp6   = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  6, ReportBuilder.displayMetrics));
    public static final int dp8   = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  8, ReportBuilder.displayMetrics));
    public static final int dp12  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, ReportBuilder.displayMetrics));
    public static final int dp16  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, ReportBuilder.displayMetrics));
    public static final int dp18  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, ReportBuilder.displayMetrics));
    public static final int dp24  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, ReportBuilder.displayMetrics));
    public static final int dp36  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, ReportBuilder.displayMetrics));
    public static final int dp48  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, ReportBuilder.displayMetrics));
    public static final int dp56  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, ReportBuilder.displayMetrics));
    public static final int dp72  = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, ReportBuilder.displayMetrics));
    public static final int dp140 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,140, ReportBuilder.displayMetrics));
    public static final int dp200 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, ReportBuilder.displayMetrics));
    public static final int dp240 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,240, ReportBuilder.displayMetrics));
    public static final int dp600 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,600, ReportBuilder.displayMetrics));

    /**
     * Colours are resolved once from the application context at class load and kept in static
     * finals, so they do not follow a later configuration or theme change.
     * ReportBuilder.appContext must be set before first use.
     */
    public static final int colorFontDefault = ContextCompat.getColor(ReportBuilder.appContext, R.color.font_default);
    public static final int colorFontLighter = ContextCompat.getColor(ReportBuilder.appContext, R.color.font_lighter);
    public static final int colorFontDark    = ContextCompat.getColor(ReportBuilder.appContext, R.color.font_dark);
    private static final int colorFontDarker = ContextCompat.getColor(ReportBuilder.appContext, R.color.font_darker);
    public static final int colorWhite       = ContextCompat.getColor(ReportBuilder.appContext, android.R.color.white);
    public static final int colorPurple      = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple);
    public static final int colorPurpleLight = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple_light);
    public static final int colorBlue        = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_blue);
    public static final int colorGreen       = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_green);
    private static final int colorReddishPink = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_reddish_pink);
    public static final int colorDarkOrange  = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_dark_orange);
    public static final int colorGreenAlt    = ContextCompat.getColor(ReportBuilder.appContext, R.color.green);
    public static final int colorOrange      = ContextCompat.getColor(ReportBuilder.appContext, R.color.orange);
    public static final int colorRed         = ContextCompat.getColor(ReportBuilder.appContext, R.color.red);
    public static final int greyColor        = ContextCompat.getColor(ReportBuilder.appContext, R.color.grey);

    public static final String APP_TITLE = "My Phone Time";          // Notification title, as NotificationHelper shows it
    public static final Typeface chartTypeface = Typeface.DEFAULT;  // Chart axis labels (the app ships no font)
    public static final int segmentCount = 4;                       // Tutorial target radius: visible height / (segmentCount * 2)

    /**
     * A value of -1 means not measured yet. getContentHeight and getScreenWidth fill height, width
     * and navigation-bar height together whenever they measure; the status bar height is cached
     * separately.
     */
    private static int cachedScreenWidth  = -1;   // The screen size is retrieved with a bit of caching
    private static int cachedScreenHeight = -1;
    private static int cachedStatusBarHeight = -1;
    /**
     * Difference between the real display height and the height available to the app, or -1 until
     * measured.
     */
    public static int cachedNavBarHeight = -1;

    /**
     * True for a non-zero id whose stored name is empty and whose stored type is not 3, 4, 5, 7 or
     * 8. For example, stored type 2 with an empty name gives true, and stored type 3 gives false.
     * It reads the raw stored type rather than resolveIconType, so unclassified type 0 and type -1
     * also count as generic.
     */
    public static boolean isGenericIcon(long activityId) {
        Pair2<Integer,String> pair2 = ActivityCache.getTypeAndName(activityId);
        return (activityId != 0) && (pair2.second.isEmpty()) && (pair2.first != 5) && (pair2.first != 3) && (pair2.first != 4) && (pair2.first != 7) && (pair2.first != 8);
    }

    // Icon types: 1 image file, 2 bundled drawable, 3 application icon, 4 computer, 5 event, 6 phone call, 7 news, 8 plain
    public static int resolveIconType(long activityId, Episode episode) {
        // Once an id is resolved, later calls return the stored type without reading ActivityCache
        // or loading an image again, even if a different episode is passed. evictIcon is what
        // forces a fresh resolution.
        if (typeCache.containsKey(activityId))
            return typeCache.get(activityId);

        // Start time for the profiling log below; it is set only when
        // Preferences.profilePerformance is on.
        long timeStart = 0;     // Debugging mode

        // Neither this early result nor the one for -1 is stored in typeCache.
        if (activityId == 0)            // 0 is the reserved id for the timeline 'place holder'
            return -1;
        // The auto id returns type 5 without loading a drawable, so bindIcon reaches its type 5
        // fallback branch for it.
        if (activityId == -1)           // -1 is the auto
            return 5;

        // Raw stored type and name. Stored type 0 means not classified yet; it is classified below
        // and written back.
        Pair2<Integer,String> pair2 = ActivityCache.getTypeAndName(activityId);
        int typeId = pair2.first;
        String name = pair2.second;
        // With an episode, the name is cleared but typeId stays -2, which matches no loading
        // branch and is cached as -2. Without an episode it becomes -1. Whichever call comes first
        // decides the cached value: a first call with an episode caches -2, and a later call with
        // a null episode still returns -2.
        if (typeId == -2) {
            if (episode != null) {
                String key = ActivityCache.getKey(activityId);
                name = "";
            } else {
                typeId = -1;
            }
        }
        // Classification order: a name starting with '/' becomes a file path (1), a key starting
        // with "phone" becomes 3, a key starting with "computer" becomes 4, an empty name becomes
        // -1, and anything else becomes a bundled drawable (2). For example, name "activity_walk"
        // with another key prefix gives 2. Each result is written back to ActivityCache so later
        // reads of the stored type skip this step.
        if (typeId == 0) {
            String key = ActivityCache.getKey(activityId);
            // Only the first character is checked here; whether the file exists is checked when it
            // is loaded below.
            if ((name.length() >= 1) && (name.substring(0, 1).equals("/"))) {
                typeId = 1; // local image file path
                ActivityCache.setTypeAndName(activityId, name, typeId);
            } else {
                if (key.startsWith("phone")) {
                    typeId = 3;
                    ActivityCache.setTypeAndName(activityId, name, typeId);
                } else if (key.startsWith("computer")) {
                    typeId = 4;
                    ActivityCache.setTypeAndName(activityId, name, typeId);
                } else {
                    if (name.isEmpty()) {
                        typeId = -1;        // Explicit no icon activity
                        ActivityCache.setTypeAndName(activityId, name, typeId);
                    } else {
                        typeId = 2;         // Bundled drawable, looked up by name
                        ActivityCache.setTypeAndName(activityId, name, typeId);
                    }
                }
            }
        }
        boolean foundIcon = true;
        // A missing file or empty name leaves the type at 1 with nothing in bitmapCache, so
        // bindIcon falls through to its help-icon or hidden branch.
        if (typeId == 1) {  // External bitmap (e.g. photo taken by camera)
            File iconFile = new File(name);
            if ((name.isEmpty()) || (!iconFile.exists())) {
                foundIcon = false;
            } else {
                if (Preferences.profilePerformance)  // Debug mode
                    timeStart = System.nanoTime();
                // The file is decoded at full size with no sampling options; a null result is
                // stored as is.
                bitmapCache.put(activityId, BitmapFactory.decodeFile(name));
                if (Preferences.profilePerformance)  // Debug mode
                    StringUtil.logElapsed(timeStart, "BitmapFactory.decodeFile");
            }
        } else if (typeId == 3) {

            // PackageManager Activity
            try {
                // For type 3 the stored name is used as a package name.
                Drawable d = ReportBuilder.packageManager.getApplicationIcon(name);
                iconDrawables.put(activityId, d);

            } catch (PackageManager.NameNotFoundException e) {
                // PackageManager cannot find the package
                if (ActivityCache.getKey(activityId).startsWith("phone")) {
                    typeId = 2;             // type changed to Galvivo resource
                    Drawable fallback = ReportBuilder.resources.getDrawable(R.drawable.activity_phone, null);
                    if (fallback != null) {
                        iconDrawables.put(activityId, fallback);
                    }
                } else {
                    foundIcon = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (typeId == 4) {
            // Types 4, 7, 5, 6 and 8 each get one fixed bundled drawable, whatever the stored name
            // is.
            Drawable iconDrawable = ReportBuilder.resources.getDrawable(R.drawable.activity_computer, null);
            if (iconDrawable != null)
                iconDrawables.put(activityId, iconDrawable);
        } else if (typeId == 7) {
            Drawable iconDrawable = ReportBuilder.resources.getDrawable(R.drawable.activity_newsreading, null);
            if (iconDrawable != null)
                iconDrawables.put(activityId, iconDrawable);
        } else if (typeId == 5) {
            Drawable iconDrawable = ReportBuilder.resources.getDrawable(R.drawable.ic_event_grey600_48dp, null);
            if (iconDrawable != null)
                iconDrawables.put(activityId, iconDrawable);
        } else if (typeId == 6) {
            // This local shadows the static helpDrawable field; only iconDrawables receives the
            // call icon.
            Drawable helpDrawable = ReportBuilder.resources.getDrawable(R.drawable.activity_phonecall, null);
            if (helpDrawable != null)
                iconDrawables.put(activityId, helpDrawable);
        } else if (typeId == 8) {
            Drawable iconDrawable = ReportBuilder.resources.getDrawable(R.drawable.plain, null);
            if (iconDrawable != null)
                iconDrawables.put(activityId, iconDrawable);
        } else if (typeId == 2) {   // Resource drawable
            // getIconResId returns 0 for names the map does not contain, in which case no drawable
            // is stored.
            Integer resId = getIconResId(name);
            if (resId != 0) {
                Drawable iconDrawable = ReportBuilder.resources.getDrawable(resId, null);
                if (iconDrawable != null) {
                    iconDrawables.put(activityId, iconDrawable);
                } else {
                    foundIcon = false;
                }
            } else {
                foundIcon = false;
            }
        }

        if (!foundIcon) {
            if ((episode != null)) {
                String key = ActivityCache.getKey(activityId);
            }
        }

        // The type is cached whether or not an image was loaded. For example, type 2 with an
        // unknown name is cached as 2 with no entry in iconDrawables.
        typeCache.put(activityId, typeId);
        return typeId;
    }

    public static int getContentHeight(Activity callerActivity) {
        int screenHeight;
        // The first call that has an activity measures the real display, which includes system
        // bars, and the app-visible display, and derives the navigation-bar height from the
        // difference; for example, 2400 real and 2274 visible gives 126. Without an activity and
        // with nothing cached, it uses ReportBuilder.displayMetrics and caches nothing.
        if ((cachedScreenHeight == -1) && (callerActivity != null)) {
            Display display = callerActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);    // API17
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            cachedScreenHeight = screenHeight = realMetrics.heightPixels;
            cachedScreenWidth  = realMetrics.widthPixels;
            cachedNavBarHeight = screenHeight - metrics.heightPixels;
        } else if (cachedScreenHeight == -1) {
            screenHeight = ReportBuilder.displayMetrics.heightPixels;
        } else {
            screenHeight = cachedScreenHeight;
        }
        // The status bar height is always subtracted, using the cached value or the dp24 fallback.
        screenHeight -= getStatusBarHeight(callerActivity);

        // Navigation bar
        int navBarHeight;
        // After the first block has measured, the navigation-bar height is already cached, so this
        // block normally reads the cache. With no activity and no cached value it counts as 0.
        // Example: 2400 real, status bar 63 and navigation bar 126 gives 2400 - 63 - 126 = 2211.
        if ((cachedNavBarHeight == -1) && (callerActivity != null)) {
            Display display = callerActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);    // API17
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            cachedScreenHeight = realMetrics.heightPixels;
            cachedScreenWidth  = realMetrics.widthPixels;
            cachedNavBarHeight = navBarHeight = cachedScreenHeight - metrics.heightPixels;
        } else if (cachedNavBarHeight == -1) {
            navBarHeight = 0;
        } else {
            navBarHeight = cachedNavBarHeight;
        }

        return screenHeight - navBarHeight;
    }

    public static int getDurationPadding(Episode episode) {
        long millis = episode.elapsedTime;

        int dpPadding = 0;
        // Thresholds are strict comparisons on elapsed milliseconds: over 9h gives 48+4×24 =
        // 144dp, over 6h 120dp, over 3h 96dp, over 2h 72dp, over 1h 60dp, otherwise 48dp. Exactly
        // 3h (10,800,000 ms) is not over 3h and gets 72dp. Because the sums use pre-rounded pixel
        // constants, they can differ by a pixel or two from rounding the dp total directly.
        if (millis > 9L * 60L * 60L * 1000L) {
            dpPadding = dp48 + (4 * dp24);
        } else if (millis > 6L * 60L * 60L * 1000L) {
            dpPadding = dp48 + (3 * dp24);
        } else if (millis > 3L * 60L * 60L * 1000L) {
            dpPadding = dp48 + (2 * dp24);
        } else if (millis > 2L * 60L * 60L * 1000L) {
            dpPadding = dp48 + (dp24);
        } else if (millis > 1L * 60L * 60L * 1000L) {
            dpPadding = dp48 + (dp12);
        } else {
            dpPadding = dp48;
        }

        return dpPadding;
    }

    /**
     * Returns 0 for any name the map does not contain, including null. Callers test the result
     * with != 0 or > 0.
     */
    public static Integer getIconResId(String name) {
        if (iconNameToResId.containsKey(name)) {
            return iconNameToResId.get(name);
        } else {
            return 0;
        }
    }

    public static Drawable getTintedIcon(long activityId) {
        // Resolving with a null episode also loads the base drawable into iconDrawables as a side
        // effect.
        int type = resolveIconType(activityId, null);

        // Types 1, 8 and all non-positive types are not handled here and return null.
        if ((type == 2) || (type == 4) || (type == 7) || (type == 5) || (type == 6)) {
            // Normal Galvivo icon
            if (tintedIcons.containsKey(activityId)) {
                return tintedIcons.get(activityId);
            } else if (iconDrawables.containsKey(activityId)) {
                // The copy comes from the drawable's constant state and is mutated, so the white
                // tint does not change the shared base drawable or views showing it. The
                // ScaledIconDrawable wrapper is then cached so later calls return the same
                // instance.
                Drawable origDrawable = iconDrawables.get(activityId);
                Drawable base = DrawableCompat.unwrap(origDrawable);
                Drawable copy = base.getConstantState().newDrawable().mutate();
                Drawable tintable = DrawableCompat.wrap(copy);
                tintable.setTint(Color.WHITE);
                Drawable result = DrawableCompat.unwrap(tintable);
                ScaledIconDrawable wrapper = new ScaledIconDrawable(result);
                tintedIcons.put(activityId, wrapper);
                return wrapper;
            } else if (tintedDrawables.containsKey(activityId)) {
                Drawable tinted = tintedDrawables.get(activityId);
                ScaledIconDrawable wrapper = new ScaledIconDrawable(tinted);
                tintedIcons.put(activityId, wrapper);
                return wrapper;
            }
        } else if (type == 3) {
            // ApplicationDrawable
            if (tintedIcons.containsKey(activityId)) {
                return tintedIcons.get(activityId);
            } else if (iconDrawables.containsKey(activityId)) {
                Drawable appDrawable = DrawableCompat.unwrap(iconDrawables.get(activityId));
                ScaledIconDrawable wrapper = new ScaledIconDrawable(appDrawable);
                tintedIcons.put(activityId, wrapper);
                return wrapper;
            }
        }

        // Null when the type is unsupported or no drawable was loaded for the id.
        return null;
    }

    public static int getScreenWidth(Activity callerActivity) {
        // Measures in the same way as getContentHeight and fills the same three cached fields.
        // Without an activity and with nothing cached, it returns the display-metrics width and
        // caches nothing.
        if ((cachedScreenWidth == -1) && (callerActivity != null)) {
            Display display = callerActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);    // API17
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            cachedScreenHeight = realMetrics.heightPixels;
            cachedScreenWidth  = realMetrics.widthPixels;
            cachedNavBarHeight = cachedScreenHeight - metrics.heightPixels;
        } else if (cachedScreenWidth == -1) {
            return ReportBuilder.displayMetrics.widthPixels;
        }
        return cachedScreenWidth;
    }

    public static Drawable getIconDrawable(long activityId, boolean addDetails, boolean isRecording) {
        // Resolving first ensures iconDrawables is filled before the checks below.
        int type = resolveIconType(activityId, null);

        // The cache is used only for undetailed badges and regardless of isRecording, so a cached
        // wrapper is returned even when the recording badge would otherwise be built.
        if (iconWrappers.containsKey(activityId) && !addDetails)
            return iconWrappers.get(activityId);

        // Type 8 is tinted with the activity's group colour and type 2 with white, each on a
        // mutated copy so the shared base drawable stays untouched. When the activity has a name,
        // the tinted icon is placed in a LabelBadgeDrawable with that name and the group colour.
        if (((type == 2) || (type == 8)) && iconDrawables.containsKey(activityId)) {
            Drawable origDrawable = iconDrawables.get(activityId);
            Drawable base = DrawableCompat.unwrap(origDrawable);
            Drawable copy = base.getConstantState().newDrawable().mutate();

            Drawable tintable = DrawableCompat.wrap(copy);
            if (type == 8) {
                int listColor = ActivityCache.getGroupColor(activityId);
                tintable.setTint(listColor);
            } else {
                tintable.setTint(Color.WHITE);
            }
            Drawable result = DrawableCompat.unwrap(tintable);

            String name = ActivityCache.getName(activityId);
            if (name != null) {
                Drawable layerDrawable = new LabelBadgeDrawable(result, name, ActivityCache.getGroupColor(activityId), addDetails);
                if (!addDetails)
                    iconWrappers.put(activityId, layerDrawable);
                return layerDrawable;
            } else {
                if (!addDetails)
                    iconWrappers.put(activityId, result);
                return result;
            }
        } else {
            // The auto badge is built once, from a white copy of the help icon with the label
            // "auto" and the colour of category 0. It is not stored in iconWrappers, ignores
            // addDetails and is shared by every caller.
            if (isRecording) {    // For the auto icon, an 'auto icon' badge is made
                if (ActivityIconLoader.autoIcon == null) {
                    Drawable helpDrawable = DrawableCompat.wrap(ReportBuilder.resources.getDrawable(R.drawable.ic_action_help, null).getConstantState().newDrawable().mutate());
                    helpDrawable.setTint(Color.WHITE);
                    ActivityIconLoader.autoIcon = new LabelBadgeDrawable(DrawableCompat.unwrap(helpDrawable), "auto", DataStore.getCategoryColor(0), false);
                }

                return ActivityIconLoader.autoIcon;
            } else {
                // A text-only badge with no icon image, used when there is no bundled or plain
                // drawable.
                String name = ActivityCache.getName(activityId);
                if (name != null) {
                    Drawable iconDrawable = new LabelBadgeDrawable(null, name, ActivityCache.getGroupColor(activityId), addDetails);
                    if (!addDetails)
                        iconWrappers.put(activityId, iconDrawable);
                    return iconDrawable;
                }
            }
        }
        // Null when not recording and the activity has no name.
        return null;
    }

    public static int getStatusBarHeight(Activity activity) {
        if ((cachedStatusBarHeight == -1) && (activity != null)) {
            // Looks up the platform's status_bar_height dimension; if it is not found, dp24 is
            // cached instead. Without an activity, dp24 is returned but not cached, so a later
            // call with an activity can still measure.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                cachedStatusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } else {
                cachedStatusBarHeight = dp24;
            }
        } else if (cachedStatusBarHeight == -1) {
            return dp24;
        }
        return cachedStatusBarHeight;
    }

    public static int getMinRowHeight(Episode episode) {
        // Returns the larger of the episode's sequence value and its duration padding; for
        // example, at 3x density a 2.5h episode pads to 144+72 = 216 px, so a sequence of 100
        // yields 216.
        return Math.max(episode.sequence, ActivityIconLoader.getDurationPadding(episode));
    }

    public static void removeNullBitmaps() {
        // Removal goes through the iterator so the map can be changed while it is being traversed.
        Iterator<Map.Entry<Long,Bitmap>> it = bitmapCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long,Bitmap> entry = it.next();
            if (entry.getValue() == null) {
                it.remove();
            }
        }
    }

    public static void forgetView(ImageView view) {
        // viewModes is left alone, so a later bindIcon with mode -2 still finds the view's last
        // mode. Clearing viewIds means the next bind of this view is not skipped.
        viewIds.remove(view);
        viewAnimated.remove(view);
    }

    /**
     * Writes the bitmap as PNG to fileName (the quality argument has no effect on PNG). Exceptions
     * are printed and swallowed. The returned path is the save directory, not the written file.
     */
    public static String saveBitmap(Bitmap bmp, String fileName) {
        new ContextWrapper(ReportBuilder.appContext);

        File dir = new File(AppStorage.getSaveDir());

        File savePath = new File(fileName);
        try {
            FileOutputStream out = new FileOutputStream(savePath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir.getAbsolutePath();
    }

    public static void bindIcon(ImageView image, long activityId, Episode episode, boolean animated, boolean forceRefresh, int iconMode, long categoryId) {
        // Clears any colour filter left from an earlier use of the view, since filters would stack
        // with the tints applied below.
        image.clearColorFilter();

        // Skip if the view already shows this activity
        if (!forceRefresh) {
            // The skip checks only the id, so binding the same id in a different mode is also
            // skipped unless forceRefresh is set. Id 0 is never skipped, so placeholder rows
            // always rebind.
            if ((activityId != 0) && (viewIds.containsKey(image)) && (viewIds.get(image) == activityId))
                return;
        }

        // The id is recorded before any branch runs, so evictIcon can rebind this view even when
        // it ends up hidden; only the type 8 hidden path removes it again.
        viewIds.put(image, activityId);
        image.setVisibility(View.VISIBLE);
        viewAnimated.put(image, animated);

        // Mode -2 repeats the view's last mode, and a view never bound before defaults to -1,
        // which is untinted.
        if (iconMode == -2) {   // Use cached value from earlier mode
            if (viewModes.containsKey(image))
                iconMode = viewModes.get(image);
            else
                iconMode = -1;
        }

        int type = resolveIconType(activityId, episode);
        // A type 1 id whose bitmap is not cached does not match the drawable branch and ends in
        // the help-icon or hidden branch.
        if ((type == 1) && (bitmapCache.containsKey(activityId))) {
            Bitmap bmp = bitmapCache.get(activityId);
            image.setImageBitmap(bmp);
        } else if (((type == 2) || (type == 3) || (type == 4) || (type == 5) || (type == 6) || (type == 7) || type == 8) && (iconDrawables.containsKey(activityId))) {
            // White mode does not apply to types 3 and 8, so application icons keep their colours.
            // The copy is made once per id from the constant state and cached, and the tint is set
            // again on every bind.
            if ((iconMode == 0) && ((type == 2) || (type == 5) || (type == 4) || (type == 6) || (type == 7))) {
                Drawable whiteDrawable;
                if (tintedDrawables.containsKey(activityId)) {
                    whiteDrawable = tintedDrawables.get(activityId);
                } else {
                    Drawable originalDrawable = iconDrawables.get(activityId);
                    Drawable.ConstantState constantState = originalDrawable.getConstantState();
                    Drawable newDrawable = constantState.newDrawable();
                    Drawable mutatedDrawable = newDrawable.mutate();
                    whiteDrawable = DrawableCompat.wrap(mutatedDrawable);
                    tintedDrawables.put(activityId, whiteDrawable);
                }
                whiteDrawable.setTint(Color.WHITE);
                viewModes.put(image, 0);
                Drawable displayed = DrawableCompat.unwrap(whiteDrawable);

                image.setImageDrawable(displayed);
            } else if ((iconMode == 1) && ((type == 2) || (type == 5) || (type == 4) || (type == 6) || (type == 7) || (type == 8))) {
                Drawable tintedDrawable;
                if (altTintedDrawables.containsKey(activityId)) {
                    tintedDrawable = altTintedDrawables.get(activityId);
                } else {
                    tintedDrawable = DrawableCompat.wrap(iconDrawables.get(activityId).getConstantState().newDrawable().mutate());
                    altTintedDrawables.put(activityId, tintedDrawable);
                }
                if (categoryId != 0)
                    tintedDrawable.setTint(DataStore.getCategoryColor(categoryId));
                else
                    tintedDrawable.setTint(ActivityCache.getGroupColor(activityId));
                viewModes.put(image, 1);
                Drawable displayed = DrawableCompat.unwrap(tintedDrawable);

                image.setImageDrawable(displayed);
            } else if (type == 8) {       // Painted background is invisible
                image.setVisibility(View.GONE);
                forgetView(image);
            } else {
                // Untinted mode shows the shared base drawable itself, without copying it.
                Drawable activityDrawable = iconDrawables.get(activityId);
                viewModes.put(image, -1);
                image.setImageDrawable(activityDrawable);
            }
        } else if (type == 5) {
            Drawable autoDrawable = ReportBuilder.resources.getDrawable(R.drawable.ic_event_grey600_48dp, null);
            image.setImageDrawable(autoDrawable);
        } else {

            // For ids with no usable image, non-animated views are hidden, while animated views
            // show the shared help icon tinted with the colour of category 0, which is built on
            // first use.
            if (!animated) {
                image.setVisibility(View.GONE);
            } else {    // unknown & editing
                if (ActivityIconLoader.helpDrawable == null) {
                    ActivityIconLoader.helpDrawable = ReportBuilder.resources.getDrawable(R.drawable.ic_action_help, null);
                    ActivityIconLoader.helpDrawable = ActivityIconLoader.helpDrawable.getConstantState().newDrawable().mutate();
                    ActivityIconLoader.helpDrawable = DrawableCompat.wrap(ActivityIconLoader.helpDrawable);

                    ActivityIconLoader.helpDrawable.setTint(DataStore.getCategoryColor(0));
                }
                image.setImageDrawable(DrawableCompat.unwrap(ActivityIconLoader.helpDrawable));
            }
        }

    }

    public static void showIconPicker(Activity holdingActivity, long rowActivityId, ImageView iconView) {
        // Without a host activity nothing is shown and pickerActivityId is left unchanged.
        if (holdingActivity == null)
            return;

        pickerActivityId = rowActivityId;

        AlertDialog.Builder newFrag = new AlertDialog.Builder(holdingActivity);
        LayoutInflater inflater = ReportBuilder.layoutInflater;
        newFrag.setView(inflater.inflate(R.layout.icons, null));
        newFrag.setTitle("Choose icon for "+ActivityCache.getKey(rowActivityId));
        newFrag.setNegativeButton("Cancel", new DismissClickListener2());
        // The table is looked up only after show(), because the inflated content is attached to
        // the dialog when it is shown.
        AlertDialog dialog = newFrag.show();

        TableLayout table = (TableLayout) dialog.findViewById(R.id.layoutTable);
        // Number of icons per row before a section wraps onto a new row.
        int cols = 6;

        ArrayList<Activity2> defaultList = ActivityCache.getDefaultActivities();

        // Extra picker entries beyond the default activities; only each entry's imageString and
        // category are read below.
        ArrayList<Activity2> trashIcons = new ArrayList<Activity2>(16);
        trashIcons.add(new Activity2(0, 0,0, "ballet", "activity_ballet", 1, ""));
        trashIcons.add(new Activity2(0, 0,0, "child care", "activity_childcare", 5, "baby, toddler, munchkin, monster, son, daughter, little one"));
        trashIcons.add(new Activity2(0, 0,0, "cuddle", "activity_cuddle", 5, "romantic time, hug, boyfriend, girlfriend"));
        trashIcons.add(new Activity2(0, 0,0, "drone flying", "activity_droneflying", 4, ""));
        trashIcons.add(new Activity2(0, 0,0, "elephant riding", "activity_elephantriding", 4, ""));
        trashIcons.add(new Activity2(0, 2,0, "guitar", "activity_guitar", 4, ""));
        trashIcons.add(new Activity2(0, 1,0, "hot air balloon", "activity_hotairballoon", 10, ""));
        trashIcons.add(new Activity2(0, 2,0, "ill", "activity_ill", 3, "sick, sickness, illness, unwell"));
        trashIcons.add(new Activity2(0, 2,0, "opera", "activity_opera", 1, ""));
        trashIcons.add(new Activity2(0, 2,0, "piano", "activity_piano", 4, ""));
        trashIcons.add(new Activity2(0, 1,0, "rocket", "activity_rocket", 10, ""));
        trashIcons.add(new Activity2(0, 1,0, "soccer", "activity_football", 9, "football"));
        trashIcons.add(new Activity2(0, 1,0, "stroll", "activity_stroll", 4, "walk, wander, amble, promenade"));
        trashIcons.add(new Activity2(0, 0,0, "superhero", "activity_superhero", 6, ""));
        trashIcons.add(new Activity2(0, 0,0, "phone chat", "activity_phonecall", 8, "phone call"));

        defaultList.addAll(trashIcons);

        // Entries are keyed by icon name, so duplicates collapse and the category of the entry
        // added last wins.
        HashMap<String,String> allIcons = new HashMap<>();   // Icon name -> category name
        for (Activity2 item : defaultList)
            allIcons.put(item.imageString, DataStore.getCategoryName(item.category));

        // Sort by category name
        List<Map.Entry<String, String>> mapping = new LinkedList<>(allIcons.entrySet());
        Collections.sort(mapping, GeneralUtils.ASC_BY_VALUE);

        // LinkedHashMap keeps the order produced by the sort.
        Map<String, String> mappingSorted = new LinkedHashMap<>(allIcons.size());
        for (Map.Entry<String, String> entry : mapping) {
            mappingSorted.put(entry.getKey(), entry.getValue());
        }

        // Build the UI
        TableRow row = null;
        String lastSection = "";
        boolean addNewRow = true;
        int curCol = 0;
        for (Map.Entry<String, String> entry : mappingSorted.entrySet()) {

            String activityKey = entry.getKey();
            String iconCategory = entry.getValue();
            // Categories are compared case-insensitively, and each new category starts a new row;
            // within a category, rows wrap after six icons. For example, eight icons in one
            // category give rows of 6 and 2.
            if (!GeneralUtils.sameTextIgnoreCase(iconCategory, lastSection)) {
                lastSection = iconCategory;
                addNewRow = true;
            }

            if ((addNewRow) || (row == null)) {        // Create row, first/new column
                row = new TableRow(holdingActivity);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                table.addView(row);
                addNewRow = false;
                curCol = 0;
            }

            // Names unknown to iconNameToResId are skipped and do not count toward the columns.
            Integer resId = getIconResId(activityKey);
            if (resId > 0) {
                Drawable d = ReportBuilder.resources.getDrawable(resId, null);
                if (d != null) {
                    // The icon is tinted on a mutated copy so the shared resource drawable keeps
                    // its colour. The wrapper returned on the next line is discarded, and the tint
                    // is applied to the copy itself.
                    Drawable d2 = d.getConstantState().newDrawable().mutate();
                    ImageView child = new ImageView(holdingActivity);
                    DrawableCompat.wrap(d2);
                    d2.setTint(colorFontDefault);

                    child.setImageDrawable(DrawableCompat.unwrap(d2));
                    // The listener receives the icon name and the dialog.
                    child.setOnClickListener(new ConfirmClickListener(activityKey, dialog));
                    row.addView(child);
                    // Layout params exist only after addView, so the 48dp size is set afterwards
                    // and before any layout pass.
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    layoutParams.height = dp48;
                    layoutParams.width = dp48;

                    ++curCol;
                    if (curCol == cols) {
                        addNewRow = true;
                    }
                }
            }
        }
    }

    public static void setViewTint(ImageView view, int color) {
        // The view's current drawable may be one of the cached copies, in which case the tint also
        // appears wherever that copy is displayed.
        Drawable activityDrawable = view.getDrawable();
        DrawableCompat.wrap(activityDrawable).setTint(color);
    }

    // Clears the cached icons of an activity, then rebinds the views that show it
    public static void evictIcon(long activityId) {
        // Removes the id from all seven id-keyed caches, including typeCache, so the next lookup
        // resolves and loads from scratch. The shared autoIcon and helpDrawable are kept.
        if (ActivityIconLoader.bitmapCache.containsKey(activityId)) {
            ActivityIconLoader.bitmapCache.remove(activityId);
        }
        if (ActivityIconLoader.iconDrawables.containsKey(activityId)) {
            ActivityIconLoader.iconDrawables.remove(activityId);
        }
        if (ActivityIconLoader.tintedDrawables.containsKey(activityId)) {
            ActivityIconLoader.tintedDrawables.remove(activityId);
        }
        if (ActivityIconLoader.altTintedDrawables.containsKey(activityId)) {
            ActivityIconLoader.altTintedDrawables.remove(activityId);
        }
        if (ActivityIconLoader.typeCache.containsKey(activityId)) {
            ActivityIconLoader.typeCache.remove(activityId);
        }
        if (ActivityIconLoader.iconWrappers.containsKey(activityId)) {
            ActivityIconLoader.iconWrappers.remove(activityId);
        }
        if (ActivityIconLoader.tintedIcons.containsKey(activityId)) {
            ActivityIconLoader.tintedIcons.remove(activityId);
        }

        // The loop runs over a snapshot because bindIcon writes to viewIds, and a WeakHashMap can
        // drop cleared entries while it is being iterated. The snapshot holds strong references
        // only while the loop runs.
        for (Map.Entry<ImageView,Long> entry : new HashMap<>(ActivityIconLoader.viewIds).entrySet()) {
            ImageView image = entry.getKey();
            long imageActivityId = entry.getValue();
            if ((image != null) && (imageActivityId == activityId)) {
                // forceRefresh bypasses the same-id skip, and mode -2 reuses the view's last mode.
                // The animated flag defaults to true when unknown. categoryId 0 means a view last
                // tinted with a category colour is retinted with the group colour.
                ActivityIconLoader.bindIcon(image, activityId, null, (ActivityIconLoader.viewAnimated.containsKey(image)) ? ActivityIconLoader.viewAnimated.get(image) : true, true, -2, 0);
                image.invalidate();
            }
        }
    }

    public boolean hasIcon(long aid) {
        // True only when the id resolves to a file bitmap or bundled drawable and that image was
        // cached; application icons return false. A phone key whose package was missing counts,
        // because it became type 2.
        int type = ActivityIconLoader.resolveIconType(aid, null);
        return (ActivityIconLoader.bitmapCache.containsKey(aid) || ActivityIconLoader.iconDrawables.containsKey(aid)) && ((type == 1) || (type == 2));
    }

}
