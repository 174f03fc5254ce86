package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Place;
import com.galvivo.service.GalviVoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
