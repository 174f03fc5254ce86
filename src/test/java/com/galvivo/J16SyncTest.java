package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.api.ApiManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TutorialStatus;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.UserPresentEvent;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.Episode;
import com.galvivo.model.LoginCredsST;
import com.galvivo.model.LoginDataIdProvider;
import com.galvivo.phonetime.R;
import com.galvivo.state.SessionManager;
import com.galvivo.stubserver.StubServer;
import com.galvivo.ui.BackupActivity;
import com.galvivo.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: "Backup now" sends the data to the server; a login finding newer data there offers to fetch it, and the restore brings it back. */
@RunWith(RobolectricTestRunner.class)
public class J16SyncTest {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("galvivo.api.base", server.baseUrl());
        ApiManager.getInstance().resetInstance();
        J15AccountTest.namedNetworks();
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;
        J15AccountTest.logIn("cat@example.com");
        J15AccountTest.plus(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void backupNowUploadsAndALoginRestoresIt() throws Exception {
        Preferences.setString(Preferences.SLEEP_ACTIVITY_NAME, "nap");
        // Two new activities, each on a slot of phone use.
        long[] ids = {ActivityCache.getOrCreateActivity("Piano practice", false), ActivityCache.getOrCreateActivity("Reading club", false)};
        long duration = 0;
        for (long id : ids) {
            ActivityDispatcher.processEvent(new UserPresentEvent(0), true);
            Episode slot = ActivityDispatcher.current;
            Thread.sleep(20);
            ActivityDispatcher.processEvent(new ScreenOffEvent(), true);
            slot.activityId = id;
            TimeslotCache.saveTimeslotObject(slot, true);
            duration += slot.elapsedTime;
        }
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The server checkbox is the privacy setting that lets data leave the phone.
        screen.findViewById(R.id.checkBoxServer).performClick();
        assertTrue(Preferences.isOnlineBackupEnabled() && Preferences.getBoolean(Preferences.TRANSMIT_DATA));
        screen.findViewById(R.id.button_backup).performClick();
        J15AccountTest.await(() -> Preferences.getLong(265) > 0);
        long uploaded = AppConstants.getNsync();
        assertTrue(uploaded > 0);
        assertEquals(uploaded, (long) ApiManager.getInstance().getNsync());
        String userId = Preferences.getString(57), token = Preferences.getString(58);

        // A phone whose local data is older than the server's: the login offers the restore, and "OK" takes it.
        AppConstants.resetUserData();
        SessionManager.getInstance().setCurrent(AuthProvider.GOOGLE);
        SessionManager.getInstance().handleEvent(new LoginCredsST(userId, token, uploaded,
                new LoginDataIdProvider(AuthProvider.GOOGLE, "", "Cat", "cat@example.com", J15AccountTest.idToken("cat@example.com"))));
        J15AccountTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "You have saved data on our cloud that is not on your phone.".contentEquals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Stops before the app's restart, which is posted 4 s after this message.
        J15AccountTest.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "Restoration complete. Restarting the app".contentEquals(shadowOf((ProgressDialog) d).getMessage())));

        // The tables were dropped and filled from the server's lines: as the restarted app reads them.
        assertTrue(AppConstants.isLoggedIn());
        ActivityCache.reloadCache();
        assertEquals("Piano practice", ActivityCache.getName(ids[0]));
        assertEquals("Reading club", ActivityCache.getName(ids[1]));
        int slots = 0;
        for (Episode e : TimeslotCache.getHistoryTimeslots(ReportBuilder.cleanResult, ReportBuilder.cleanResult, false, true))
            if (e.activityId == ids[0] || e.activityId == ids[1]) {
                slots++;
                duration -= e.elapsedTime;
            }
        assertEquals(2, slots);
        assertEquals(0, duration);
        assertEquals("nap", Preferences.getString(Preferences.SLEEP_ACTIVITY_NAME));
    }

    @Test
    public void driveBoxesSetWhatThePeriodicBackupReads() {
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Both are on by default; DeviceInfoHelper.runPeriodicTasks reads them.
        screen.findViewById(R.id.checboxDaily).performClick();
        screen.findViewById(R.id.checboxWifi).performClick();
        assertFalse(Preferences.getBoolean(Preferences.BACKUP_DAILY) || Preferences.getBoolean(Preferences.BACKUP_WIFI_ONLY));
    }
}
