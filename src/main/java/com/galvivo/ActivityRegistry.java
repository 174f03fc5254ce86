/*
 * Holds static references to the app's live screens, dialogs and fragments, plus a few shared
 * flags, so other code can reach and refresh them without passing them around. Each refresh method
 * null-checks a field before calling into it, so a screen whose field is unset is simply skipped.
 * getCurrentActivity prefers the main activity and falls back to the weakly held activity given to
 * setCurrentActivity. The class also keeps a swipe flag, whose changes are logged, and a min/max
 * pair that starts at, and is reset to, inverted sentinels.
 */
package com.galvivo;

import android.app.Activity;

import com.galvivo.adapters.BaseTimeslotPanel;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Goal;
import com.galvivo.timeslot.GoalMatcher;
import com.galvivo.timeslot.TimeslotSave;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CoachFragment;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.LockScreenActivity;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.MapFragment2;
import com.galvivo.ui.MyActivitiesFragment;
import com.galvivo.ui.MyDevicesActivity;
import com.galvivo.ui.PhoneTimeLockScreenActivity;
import com.galvivo.ui.PlaceVisitActivity;
import com.galvivo.ui.SecondaryActivity;
import com.galvivo.ui.TodayFragment;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;
import com.galvivo.ui.debug.CalculationMeasureActivity;
import com.galvivo.ui.debug.LocationPlaceActivity;
import com.galvivo.ui.debug.LocationRoomActivity;
import com.galvivo.ui.debug.LocationViewGlobalActivity;
import com.galvivo.ui.debug.SensorActivity;
import com.galvivo.ui.tutorial.TutorialActivity;

import java.lang.ref.WeakReference;

public class ActivityRegistry implements GoalMatcher {
    public static ActivityPickerDialog activityPickerDialog;
    public static InputListDialog inputListDialog;
    public static MyDevicesActivity myDevicesActivity;
    public static SecondaryActivity secondaryActivity;
    public static LoginActivity loginActivity;
    public static boolean sessionFlag;
    public static boolean sessionActive;
    public static LockScreenActivity lockScreenActivity;
    public static PhoneTimeLockScreenActivity phoneTimeLockScreenActivity;
    public static CalendarDate dataStore;
    public static BaseTimeslotPanel listAdapter;
    public static Episode preferences;
    public static Goal repository;
    /**
     * Starts true; only setSwipeDisabled and setSwipeEnabled change it, and each change is logged.
     */
    private static boolean swipeEnabled = true;
    /**
     * The two bounds start inverted, max at the smallest int and min at the largest, so the first
     * real value compared against them becomes both the new max and the new min; in this class
     * only resetRange writes them.
     */
    private static int maxValue = Integer.MIN_VALUE;
    private static int minValue = Integer.MAX_VALUE;

    public static MainActivity mainActivity;
    public static TutorialActivity tutorialActivity;
    public static SensorActivity sensorActivity;
    public static boolean sessionEnded;
    public static CurrentFragment settingsFragment;
    public static TodayFragment todayFragment;
    public static AssistantFragment assistantFragment;
    public static AnalyticsFragment analyticsFragment;
    public static CoachFragment coachFragment;
    public static MapFragment2 mapFragment;
    public static LocationPlaceActivity locationPlaceActivity;
    public static LocationRoomActivity locationRoomActivity;
    public static CalculationMeasureActivity calculationMeasureActivity ;
    public static PlaceVisitActivity placeVisitActivity;
    public static MyActivitiesFragment myActivitiesFragment;
    public static boolean refreshPending;
    public static LocationViewGlobalActivity locationViewGlobalActivity;
    /**
     * Held weakly so this static field does not keep a destroyed activity from being garbage
     * collected; get() returns null once it is collected.
     */
    private static WeakReference<Activity> currentActivityRef;
    public static PlacePickerDialog2 placePickerDialog;

    public static void refreshMain() {
        // Reading the field into a local means the null check and the call use the same instance,
        // even if the field is reassigned in between.
        MainActivity mainActivity = ActivityRegistry.mainActivity;
        if (mainActivity != null) {
            mainActivity.updateAccountCard();
        }
    }


    /**
     * An activity counts as usable only if it is not finishing and still has a window; the main
     * activity wins whenever it is usable, otherwise the weakly held one is tried, and null is
     * returned when neither qualifies.
     */
    public static Activity getCurrentActivity() {
        if (ActivityRegistry.mainActivity != null &&
                !ActivityRegistry.mainActivity.isFinishing() &&
                ActivityRegistry.mainActivity.getWindow() != null) {
            return ActivityRegistry.mainActivity;
        } else if(currentActivityRef !=null && currentActivityRef.get()!=null
                && !currentActivityRef.get().isFinishing()
                && currentActivityRef.get().getWindow()!=null){
            return currentActivityRef.get();
        }
        return null;
    }

    public static int getMinValue() {
        return minValue;
    }

    public static int getMaxValue() {
        return maxValue;
    }

    public static boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Puts the bounds back to their inverted sentinels, so getMinValue returns the largest int and
     * getMaxValue the smallest until new values arrive.
     */
    public static void resetRange() {
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
    }

    /**
     * Replaces any earlier reference; passing null makes the fallback in getCurrentActivity return
     * null.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    /**
     * The info text only goes to the navigation log, to show who turned swiping off.
     */
    public static void setSwipeDisabled(String info) {
        LogRegistry.navigationLog.log( "setSwipeDisabled : " + info);
        swipeEnabled = false;
    }

    public static void setSwipeEnabled(String info) {
        LogRegistry.navigationLog.log("setSwipeEnabled : " + info);
        swipeEnabled = true;
    }

    /**
     * When currentActityOnly is true, the main activity's location and tracking menu items are
     * left alone, while the place, room, global-view and place-visit screens are still refreshed
     * if set.
     */
    public void refreshAll(boolean currentActityOnly) {
        if (mainActivity != null && !currentActityOnly) {
            mainActivity.updateLocationMenuItem();
            mainActivity.updateTrackingMenuItem();
        }
        LocationPlaceActivity locationPlaceActivity = ActivityRegistry.locationPlaceActivity;
        if (locationPlaceActivity != null) {
            locationPlaceActivity.refreshViews();
        }
        LocationRoomActivity locationRoomActivity = ActivityRegistry.locationRoomActivity;
        if (locationRoomActivity != null) {
            locationRoomActivity.updateViews();
        }
        final CalculationMeasureActivity calculationMeasureActivity = ActivityRegistry.calculationMeasureActivity;
        LocationViewGlobalActivity locationViewGlobalActivity = ActivityRegistry.locationViewGlobalActivity;
        if (locationViewGlobalActivity != null) {
            locationViewGlobalActivity.updateViews();
        }
        PlaceVisitActivity placeVisitActivity = ActivityRegistry.placeVisitActivity;
        if (placeVisitActivity != null) {
            placeVisitActivity.refreshViews();
        }
    }

    public void refreshSensor() {
        if (sensorActivity != null) {
            sensorActivity.refreshStatus();
        }
    }

    /**
     * The banner is shown only when TimeslotSave.savedDay is non-zero and the main activity is
     * set; otherwise the title is dropped.
     */
    public void setMainTitle(String title) {
        if (TimeslotSave.savedDay != 0 && mainActivity != null) {
            mainActivity.showBanner(title);
        }
    }
}
