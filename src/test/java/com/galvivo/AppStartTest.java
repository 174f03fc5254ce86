package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.tutorial.TutorialActivity;
import com.galvivo.ui.tutorial.TutorialActivityShort;
import com.google.android.material.tabs.TabLayout;

import com.galvivo.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1 and J2's entry: the app starts as its host starts it (PhoneTimeApplication from the manifest, then
 * MainActivity). Each run prints what the screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StubServer server;

    /** The app's server is the local stand-in, set before the app starts (ApiManager.BASE_URL reads it). */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("galvivo.api.base", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunSendsTheUserToTheTutorial() {
        // The app's statics outlive one test's application under Robolectric: start from a first run's state.
        setTutorial(TutorialStatus.STATUS_INIT, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenPrinter.print("first run", main);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        String target = next.getComponent().getClassName();
        assertTrue(target, target.equals(TutorialActivity.class.getName())
                || target.equals(TutorialActivityShort.class.getName()));
    }

    @Test
    public void afterTheTutorialTheMainScreenShowsTabsAndDrawer() {
        setTutorial(TutorialStatus.STATUS_OVER, TutorialStatus.CURRENT_ENDED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        ScreenPrinter.print("after the tutorial", main);
        // The installed version has seen every release note: none pops up on a return to the screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
        assertEquals(1098, Preferences.getInt(84));
        com.galvivo.ui.pager.CustomTabLayout tabs = main.findViewById(R.id.tabs_layout);
        assertTrue(tabs.getTabCount() > 0);
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    /** Records the tutorial's state as the app does (the preference and its static mirror). */
    static void setTutorial(int status, int current) {
        Preferences.setInt(Preferences.TUTORIAL_STATUS, status);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, current);
        Preferences.tutorialStatus = status;
        Preferences.tutorialCurrent = current;
    }
}
