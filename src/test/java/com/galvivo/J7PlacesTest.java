package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ActionMode;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ScoredTime;
import com.galvivo.app.ReportBuilder;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.PlaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galvivo.cluster.FastSaveManager;
import com.galvivo.core.MinuteBatch;
import com.galvivo.ui.MainActivity;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class J7PlacesTest {
    @Test
    public void locationFixAtSavedPlaceStartsAVisitThere() {
        Application app = RuntimeEnvironment.getApplication();
        tutorialDoneAndLocationAllowed(app);

        long officeId = savedPlace("Office", 48.8566, 2.3522);

        // the tracking service runs, its periodic stats update passes; the system reports a Wi-Fi
        // scan, then a location fix at the office
        Robolectric.buildService(GalviVoService.class).create().startCommand(0, 1);
        GalviVoService.updateStatsCounters();
        ScanResult ap = new ScanResult();
        ap.BSSID = "0a:1b:2c:3d:4e:5f";
        ap.SSID = "office-net";
        ap.level = -50;
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(ap));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location("fused");
        fix.setLatitude(48.85662);
        fix.setLongitude(2.35221);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        GalviVoService.geoTracker.onLocation(fix, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(officeId, PlaceTracker.placeId);
        assertNotNull(ActivityDispatcher.current);
        assertEquals(officeId, ActivityDispatcher.current.numberId);
    }

    private static void tutorialDoneAndLocationAllowed(Application app) {
        AppStartTest.setTutorial(TutorialStatus.STATUS_OVER, TutorialStatus.CURRENT_ENDED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A place the user saved, as PlaceActivity saves it. */
    private static long savedPlace(String name, double latitude, double longitude) {
        Place place = new Place(name);
        place.latitude = latitude;
        place.longitude = longitude;
        place.radius = 50;
        return PlaceCache.insert(place);
    }

    /** A stay of the app's kind: a visit at the place, labelled with the activity and checked. */
    static void visit(long placeId, long activityId, int day, long start, long millis) {
        Episode stay = new Episode(start, day, ReportBuilder.zoneOffset);
        stay.numberId = placeId;
        stay.activityId = activityId;
        stay.elapsedTime = millis;
        stay.extended = true;
        TimeslotCache.saveTimeslotObject(stay, true);
    }

    @Test
    public void emptyNewPlaceNameIsRefusedAndDeletingAPlaceFreesItsTimeslots() {
        PlaceActivity newPlace = Robolectric.buildActivity(PlaceActivity.class).setup().get();
        newPlace.onActionItemClicked(ReflectionHelpers.getField(newPlace.getWindow().getDecorView(), "mPrimaryActionMode"), new RoboMenuItem(R.id.action_accept));
        assertFalse(newPlace.isFinishing());
        assertNull(PlaceCache.getByName(""));

        long gymId = PlaceCache.insert(new Place("Gym"));
        int today = ReportBuilder.cleanResult;
        visit(gymId, ActivityCache.getOrCreateActivity("Sport", false), today, System.currentTimeMillis() - 60000, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class).putExtra("placeId", gymId);
        PlaceActivity screen = Robolectric.buildActivity(PlaceActivity.class, intent).setup().get();
        ActionMode mode = ReflectionHelpers.getField(screen.getWindow().getDecorView(), "mPrimaryActionMode");

        screen.onActionItemClicked(mode, new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        for (Episode e : TimeslotCache.getHistoryTimeslots(today, today, false, true)) {
            assertTrue(e.numberId != gymId);
        }
    }

    @Test
    public void calibrationOnRecordedVisitsTrainsTheModelThatPredicts() throws Exception {
        long officeId = PlaceCache.insert(new Place("Office"));
        long work = ActivityCache.getOrCreateActivity("Work", false);
        long lunch = ActivityCache.getOrCreateActivity("Lunch", false);
        int yesterday = ReportBuilder.sessionStore.previousDay().toInt();
        long midnight = ReportBuilder.sessionStore.previousDay().toDate().getTime();
        visit(officeId, work, yesterday, midnight + 9 * 3600000L, 3 * 3600000L);
        visit(officeId, lunch, yesterday, midnight + 12 * 3600000L, 3600000L);
        // The app starts again and loads the days it recorded.
        ActivityDispatcher.first = ActivityDispatcher.current = null;
        ActivityDispatcher.init();

        // The app's own calibration, as its minute tick starts it for a user of three days.
        Preferences.setLong(323, System.currentTimeMillis() - 3 * 86400000L);
        Preferences.setBoolean(360, true);
        NeuralNetworkManager manager = (NeuralNetworkManager) ActivityDispatcher.listener;
        manager.calibrateIfNeeded();
        Episode nine = new Episode(midnight + 9 * 3600000L, yesterday, ReportBuilder.zoneOffset);
        nine.numberId = officeId;
        ArrayList<ScoredTime> guess = manager.predict(nine, false);
        for (long end = System.currentTimeMillis() + 60000; guess.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            guess = manager.predict(nine, false);
        }
        assertEquals(2, guess.size());
        assertEquals(work, guess.get(0).time);

        // Predictions made on another thread leave the day a calibration counts from at yesterday.
        Thread predicting = new Thread(() -> { for (int i = 0; i < 2000; i++) manager.predict(nine, false); });
        predicting.start();
        while (predicting.isAlive()) {
            assertEquals(yesterday, ReportBuilder.sessionStore.minusDays(1).toInt());
        }
    }

    @Test
    public void aPlaceTakesTheCategoryOfItsLongestActivity() {
        long officeId = PlaceCache.insert(new Place("Office"));
        long work = ActivityCache.getTypeId(100);
        long sleep = ActivityCache.getTypeId(80);
        int day = ReportBuilder.sessionStore.minusDays(40).toInt();
        long midnight = ReportBuilder.sessionStore.minusDays(40).toDate().getTime();
        visit(officeId, sleep, day, midnight + 3600000L, 3600000L);
        visit(officeId, work, day, midnight + 9 * 3600000L, 8 * 3600000L);

        assertEquals(ActivityCache.getGroupId(work), TimeslotCache.getDominantActivity(officeId));
    }

    // --- home and work guessed from recorded nights and working hours ---
    // The app registers its Wi-Fi and minute-tick receivers once a process, and the location test
    // above needs them; this test runs after it (JUnit's default order, by the names' hash codes)
    // and reaches the minute batch and the user's place as those receivers and the timeline editor
    // hand them on.

    @Test
    public void homeAndWorkAreGuessedFromRecordedNightsAndWorkingHours() {
        Application app = RuntimeEnvironment.getApplication();
        tutorialDoneAndLocationAllowed(app);
        long flatId = savedPlace("Flat", 48.8600, 2.3600);
        long firmId = savedPlace("Firm", 48.8500, 2.3450);
        // three recorded days: the night slept at the flat, the working hours at the firm
        for (int d = 3; d >= 1; d--) {
            int day = ReportBuilder.sessionStore.minusDays(d).toInt();
            long midnight = ReportBuilder.sessionStore.minusDays(d).toDate().getTime();
            visit(flatId, ActivityCache.getTypeId(80), day, midnight, 7 * 3600000L);
            visit(firmId, ActivityCache.getTypeId(100), day, midnight + 9 * 3600000L, 8 * 3600000L);
        }
        ActivityDispatcher.first = ActivityDispatcher.current = null;
        ActivityDispatcher.init();
        // the tracking service runs and has the location fix taken at the flat an hour ago
        Robolectric.buildService(GalviVoService.class).create().startCommand(0, 1);
        Location fix = new Location("fused");
        fix.setLatitude(48.86002);
        fix.setLongitude(2.36001);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis() - 3600000L);
        GalviVoService.geoTracker.onLocation(fix, true);

        TimeZone zone = TimeZone.getDefault();
        try {
            // at the flat when the minute ticks, where the app asks about home; then at the firm
            // for two ticks: the first moves the question to the firm, the second asks about work
            minuteTickAt(flatId);
            assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                    .anyMatch(n -> "Save current place as home?".equals(String.valueOf(shadowOf(n).getContentTitle()))));
            minuteTickAt(firmId);
            minuteTickAt(firmId);
        } finally {
            TimeZone.setDefault(zone);
        }

        // the app asks in its notification, and its main screen shows the home and work cards
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> "Save current place as work?".equals(String.valueOf(shadowOf(n).getContentTitle()))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(main.pagerAdapter.getIndexForType(1)).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main.getWindow().getDecorView(), "We found your home place, click to confirm!"));
        assertTrue(shows(main.getWindow().getDecorView(), "Is this your work place ?"));
    }

    /**
     * The user says where they are now, as the timeline editor saves it; then Android's minute
     * tick, a minute after the last, as BroadcastListener hands it to the minute batch, on a clock
     * that reads noon of the same day: a minute ending in 0 (the guesser looks once every ten
     * minutes), within the hours when the work question may be asked (07:00-19:00).
     */
    private static void minuteTickAt(long placeId) {
        FastSaveManager.saveInput(placeId, 0, System.currentTimeMillis());
        long now = System.currentTimeMillis();
        int offset = TimeZone.getDefault().getOffset(now);
        TimeZone.setDefault(new SimpleTimeZone(offset - (int) Math.floorMod(now + offset, 86400000L) + 43200000, "Test"));
        MinuteBatch.lastRunTime = now - 60000;
        MinuteBatch.runBatch(now);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
