package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.config.AppConstants;
import com.galvivo.config.UserSettings;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.LoginCredsST;
import com.galvivo.model.LoginDataIdProvider;
import com.galvivo.phonetime.R;
import com.galvivo.state.SessionManager;
import com.galvivo.stubserver.StubServer;
import com.galvivo.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: "Backup now" sends the data to the server; a login finding newer data there offers to fetch it. */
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
        // The privacy setting that lets data leave the phone is on.
        UserSettings.setOptionC(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void backupNowUploadsAndALoginOffersTheRestore() throws Exception {
        Preferences.setString(Preferences.SLEEP_ACTIVITY_NAME, "nap");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.checkBoxServer).performClick();
        assertTrue(Preferences.isOnlineBackupEnabled());
        screen.findViewById(R.id.button_backup).performClick();
        J15AccountTest.await(() -> Preferences.getLong(265) > 0);
        long uploaded = AppConstants.getNsync();
        assertTrue(uploaded > 0);
        assertEquals(uploaded, (long) ApiManager.getInstance().getNsync());
        String userId = Preferences.getString(57), token = Preferences.getString(58);
        // The restore's own fetch gets the data back.
        assertTrue(ApiManager.getInstance().loganApi.getData(userId, "bearer " + token).execute().body().content.contains(",'nap',"));

        // A phone whose local data is older than the server's: the login offers the restore.
        AppConstants.resetUserData();
        SessionManager.getInstance().setCurrent(AuthProvider.GOOGLE);
        SessionManager.getInstance().handleEvent(new LoginCredsST(userId, token, uploaded,
                new LoginDataIdProvider(AuthProvider.GOOGLE, "", "Cat", "cat@example.com", J15AccountTest.idToken("cat@example.com"))));
        J15AccountTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "You have saved data on our cloud that is not on your phone.".contentEquals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        // Restoring it ("OK") fails today on the timeslots lines: see the report (DBTimeslots.insertOrReplace).
    }
}
