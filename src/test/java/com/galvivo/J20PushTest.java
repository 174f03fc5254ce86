package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.service.MyFirebaseMessagingService;
import com.galvivo.ui.tutorial.ColorUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J20PushTest {
    @Test
    public void appUseOnAnotherDeviceIsRecordedForThatDevice() {
        shadowOf(Looper.getMainLooper()).idle();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        long now = System.currentTimeMillis();
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("type", "activity_android")
                .addData("name", "Chat")
                .addData("package", "com.example.chat")
                .addData("timestamp_start", String.valueOf(now - 120000))
                .addData("timestamp_end", String.valueOf(now - 60000))
                .addData("timestamp_current", String.valueOf(now))
                .addData("device_id", "tablet-1")
                .addData("device_name", "Tablet")
                .build());
        shadowOf(Looper.getMainLooper()).idle();

        long appId = ColorUtils.resolveId("com.example.chat", "Chat");
        List<DetailedStatsItem> periods = new ArrayList<>();
        for (DetailedStatsItem item : DetailedStats.queryPeriods(now - 130000, now, 0)) {
            if (item.activityId == appId) periods.add(item);
        }
        assertEquals(1, periods.size());
        DetailedStatsItem period = periods.get(0);
        assertEquals(DataStore.getOrCreateDeviceId("tablet-1", "Tablet", 0), period.deviceId);
        assertEquals(60000, period.endTime - period.startTime);
    }
}
