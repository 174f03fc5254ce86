package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.CalendarDate;
import com.galvivo.phonetime.R;
import com.galvivo.stubserver.StubServer;
import com.galvivo.ui.PhoneTimeActivity;
import com.galvivo.ui.WatchlistOverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class J6PhoneUsageTest {
    @Test
    public void trackedAppUseShowsOnPhoneTimeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the free tier posts each app period to the server: point it at the stand-in
        StubServer server = new StubServer(0).start();
        System.setProperty("galvivo.api.base", server.baseUrl());
        ApiManager.getInstance().resetInstance();
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;
        // usage access granted, and the system holds one app session of 50 minutes
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        Preferences.setLong(234, now - 60 * 60000L);
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(chat.packageName, now - 55 * 60000L, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent(chat.packageName, now - 5 * 60000L, UsageEvents.Event.MOVE_TO_BACKGROUND);

        // the tracker's periodic query (as BroadcastListener runs it)
        final boolean[] done = {false};
        BackupScheduler.scheduleBackup(true, () -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("usage events processed", done[0]);

        PhoneTimeActivity activity = Robolectric.buildActivity(PhoneTimeActivity.class,
                new Intent(app, PhoneTimeActivity.class)).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View top = activity.findViewById(R.id.popular1);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.name1)).getText().toString());
        assertEquals("1 opens", ((TextView) activity.findViewById(R.id.opens1)).getText().toString());
        String time = ((TextView) activity.findViewById(R.id.time1)).getText().toString();
        assertTrue(time, time.contains("50"));

        // Chat on the watchlist and in front: the app's refresh starts the watchlist overlay
        Preferences.setString(338, ActivityCache.findIdByLabel(chat.packageName) + ";");
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(chat.packageName).setFirstTimeStamp(now - 60000L).setLastTimeStamp(now).setLastTimeUsed(now).build());
        AppComponents.notificationHelper.onRefresh();
        Intent started;
        do started = shadowOf(app).getNextStartedService();
        while (started != null && !new ComponentName(app, WatchlistOverlayService.class).equals(started.getComponent()));
        assertNotNull("watchlist overlay started", started);
        server.stop();
    }

    @Test
    public void phoneTimeScreenRefreshesOnlyWhileShown() {
        ActivityController<PhoneTimeActivity> screen = Robolectric.buildActivity(PhoneTimeActivity.class).setup();
        TextView time = screen.get().findViewById(R.id.textTime);
        // another screen comes on top and goes again: the day's change still refreshes it
        screen.pause().resume();
        time.setText("");
        AssistantManager.getInstance().onDayChanged(new CalendarDate());
        assertNotEquals("", time.getText().toString());
        // closed, it is left alone
        screen.pause().stop().destroy();
        time.setText("");
        AssistantManager.getInstance().onDayChanged(new CalendarDate());
        assertEquals("", time.getText().toString());
    }
}
