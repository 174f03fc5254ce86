package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivo.activity.Preferences;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;
import com.galvivo.phonetime.R;
import com.galvivo.ui.debug.DebugUserEngagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J18: the Plus screen offers the subscription; the store answers unpaid and premium stays locked. */
@RunWith(RobolectricTestRunner.class)
public class J18PremiumTest {

    @Test
    public void subscribingWithoutTheStoreLeavesPremiumLocked() {
        // A logged-in Google user (the app's own login keys).
        Preferences.setString(57, "user-1");
        Preferences.setString(58, "token-1");
        Preferences.setString(177, "G");
        Preferences.debugMode = true;
        namedNetworks();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class);
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View subscribe = screen.findViewById(R.id.buttonSubscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        String offer = ((TextView) screen.findViewById(R.id.textStatus)).getText().toString();
        assertEquals("Early bird offer : USD 5 per month! Try it for free for 7 days.", offer);

        // The user taps subscribe: the real billing client has no store here and answers unavailable.
        subscribe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String log = LogRegistry.billingLog.getLines().toString();
        assertTrue(log, log.contains("BillingManager setup: BILLING_UNAVAILABLE"));
        assertTrue(log, log.contains("initiatePurchaseFlow: SERVICE_DISCONNECTED"));
        assertFalse(AppConstants.isPremium());

        // The debug toggle asks for premium locally: refused, the screen still offers Plus.
        screen.findViewById(R.id.btn_change_sub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConstants.isPremium());
        assertEquals("Go plus", ((TextView) screen.findViewById(R.id.btn_change_sub)).getText().toString());
        assertEquals(View.VISIBLE, subscribe.getVisibility());

        // The debug menu's user-status toggle goes the same way: refused.
        Robolectric.buildActivity(DebugUserEngagementActivity.class).setup().get()
                .findViewById(R.id.debug_engagement_toggle_user_status).performClick();
        assertFalse(AppConstants.isPremium());
    }

    /** Robolectric's default networks carry no type name; a device's say WIFI or MOBILE. */
    static void namedNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }
}
