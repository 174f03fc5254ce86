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

@RunWith(RobolectricTestRunner.class)
public class J7PlacesTest {
    @Test
    public void locationFixAtSavedPlaceStartsAVisitThere() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // a place the user saved, as PlaceActivity saves it
        Place office = new Place("Office");
        office.latitude = 48.8566;
        office.longitude = 2.3522;
        office.radius = 50;
        long officeId = PlaceCache.insert(office);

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

    /** A stay of the app's kind: a visit at the place, labelled with the activity and checked. */
    private static void visit(long placeId, long activityId, int day, long start, long millis) {
        Episode stay = new Episode(start, day, ReportBuilder.waitMillis);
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
        Episode nine = new Episode(midnight + 9 * 3600000L, yesterday, ReportBuilder.waitMillis);
        nine.numberId = officeId;
        ArrayList<ScoredTime> guess = manager.predict(nine, false);
        for (long end = System.currentTimeMillis() + 60000; guess.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            guess = manager.predict(nine, false);
        }
        assertEquals(2, guess.size());
        assertEquals(work, guess.get(0).time);
    }
}
