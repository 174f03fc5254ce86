package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Activity2;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.service.GalviVoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J3TrackingTest {
    @Test
    public void startedServiceRecordsAppUseOnScreenOffAndBootIsReceived() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;

        // The app's deferred start-up block starts the tracking service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && started.getComponent() == null);
        assertNotNull(started);
        assertEquals(GalviVoService.class.getName(), started.getComponent().getClassName());
        ServiceController<GalviVoService> service = Robolectric.buildService(GalviVoService.class, started).create().startCommand(0, 1);
        // Started with startForegroundService, it promotes itself with the tracking notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // Screen on (the first usage query starts from now), an app is used for 2 s, screen off.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        long t0 = System.currentTimeMillis();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent("com.example.chat", t0 - 2500, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.example.chat", t0 - 500, UsageEvents.Event.MOVE_TO_BACKGROUND);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();

        List<DetailedStatsItem> periods = DetailedStats.queryPeriods(t0 - 3000, t0, 0);
        assertEquals(1, periods.size());
        DetailedStatsItem period = periods.get(0);
        assertEquals(t0 - 2500, period.startTime);
        assertEquals(t0 - 500, period.endTime);
        Activity2 recorded = ActivityCache.getActivity(period.activityId);
        assertEquals("com.example.chat", recorded.imageString);
        assertEquals("Chat", recorded.name);

        // After a reboot the manifest's boot receiver gets the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LogRegistry.startStopLog.getLines().toString().contains("Boot completed"));
        service.destroy();
    }

    /** Lets the usage query's thread finish and its result run on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
