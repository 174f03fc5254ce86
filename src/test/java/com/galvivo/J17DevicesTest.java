package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.api.ApiManager;
import com.galvivo.config.UserSettings;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.phonetime.R;
import com.galvivo.service.MyFirebaseMessagingService;
import com.galvivo.stubserver.StubServer;
import com.galvivo.ui.MyDevicesActivity;
import com.galvivo.ui.SecondaryActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J17: a device code from My devices links a secondary device, which then shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class J17DevicesTest {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("galvivo.api.base", server.baseUrl());
        ApiManager.getInstance().resetInstance();
        J15AccountTest.namedNetworks();
        J15AccountTest.logIn("bob@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void deviceCodeLinksASecondaryDeviceThatIsListed() throws Exception {
        ActivityController<MyDevicesActivity> devices = Robolectric.buildActivity(MyDevicesActivity.class).setup();
        TextView header = devices.get().findViewById(R.id.devices_header_info);
        J15AccountTest.await(() -> header.getText().toString().equals("Click the + to link a new secondary device."));

        // Tapping the prompt opens the code dialog, which asks the server for a code.
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView code = devices.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_code);
        J15AccountTest.await(() -> code.getText().length() == 6);

        // The other device: a wrong code is refused, the right one links it.
        SecondaryActivity secondary = Robolectric.buildActivity(SecondaryActivity.class).setup().get();
        ((TextView) secondary.findViewById(R.id.editMail)).setText("bob@example.com");
        ((TextView) secondary.findViewById(R.id.editCode)).setText("wrong");
        ((TextView) secondary.findViewById(R.id.editPhoneName)).setText("Laptop");
        secondary.findViewById(R.id.buttonLoginLogout).performClick();
        J15AccountTest.await(() -> "Failed to get credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserSettings.loadCredentials().getDomain().isEmpty());

        ((TextView) secondary.findViewById(R.id.editCode)).setText(code.getText());
        secondary.findViewById(R.id.buttonLoginLogout).performClick();
        J15AccountTest.await(() -> secondary.findViewById(R.id.afterLoginLayout).getVisibility() == View.VISIBLE);
        assertEquals("Log out", ((TextView) secondary.findViewById(R.id.buttonLoginLogout)).getText().toString());

        // Back on My devices, the list holds the linked device; the free version offers Plus.
        devices.pause().resume();
        J15AccountTest.await(() -> header.getText().toString().startsWith("Upgrade to the Plus version"));
        android.widget.ListView list = devices.get().findViewById(R.id.list_view_devices);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void computerUseIsRecordedForTheComputerItCameFrom() {
        shadowOf(Looper.getMainLooper()).idle();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        long now = System.currentTimeMillis();
        // The same app on the laptop, then on the desktop: the laptop's period ends when the desktop's starts.
        for (String[] device : new String[][] {{"laptop-1", "Laptop", "120000"}, {"desktop-2", "Desktop", "60000"}}) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                    .addData("type", "activity")
                    .addData("name", "editor")
                    .addData("timestamp", String.valueOf(now - Long.parseLong(device[2])))
                    .addData("device_id", device[0])
                    .addData("device_name", device[1])
                    .build());
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<DetailedStatsItem> periods = DetailedStats.queryPeriods(now - 130000, now, 2);
        assertEquals(1, periods.size());
        assertEquals(DataStore.getOrCreateDeviceId("laptop-1", "Laptop", 1), periods.get(0).deviceId);
        assertEquals(60000, periods.get(0).endTime - periods.get(0).startTime);
    }
}
