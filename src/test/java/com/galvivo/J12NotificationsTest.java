package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.question.CurrentPlaceQuestion;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.AlertDisplay;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.ui.StatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * J12: over the phone limit, the alert overlay shows; tapping OK closes it and records the dismissal.
 * A question about the current place is posted, and its "Yes" confirms the place.
 */
@RunWith(RobolectricTestRunner.class)
public class J12NotificationsTest {

    @Test
    public void phoneLimitAlertShowsAndIsDismissed() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the app's start has already started
        }
        // No app whitelisted (the app's first start adds the launcher, which Robolectric lacks: id 0).
        Preferences.setString(Preferences.WHITELIST_ID, "");
        // What the phone-limit card does once the limit is passed.
        AppComponents.notificationHelper.onShow();
        Intent started = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AlertDisplay.class.getName())) {
                started = i;
            }
        }
        assertNotNull(started);

        ServiceController<AlertDisplay> controller = Robolectric.buildService(AlertDisplay.class, started).create();
        AlertDisplay alert = controller.get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) alert.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        View overlay = views.get(views.size() - 1);
        String text = ((TextView) overlay.findViewById(R.id.textViewImageViewTop)).getText().toString();
        assertTrue(text, text.startsWith("You have spent ") && text.endsWith(" on your phone today!"));

        overlay.findViewById(R.id.textViewOKButton).performClick();
        assertTrue(shadowOf(alert).isStoppedBySelf());
        controller.destroy();
        assertTrue(Preferences.getLong(326) > 0);
        assertTrue(windows.getViews().isEmpty());

        // At a place of type 5 the question is posted; "Yes" reaches BroadcastListener (registered by the service).
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Robolectric.buildService(GalviVoService.class).create().startCommand(0, 1);
        Place cafe = new Place("Cafe");
        cafe.type = 5;
        PlaceTracker.placeId = PlaceCache.insert(cafe);
        assertTrue(AppComponents.questionManager.display(new CurrentPlaceQuestion(PlaceTracker.placeId)));
        NotificationManager notifications = (NotificationManager) alert.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).getNotification(-4).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, PlaceCache.getById(PlaceTracker.placeId).type);

        // The daily review's notification: its tap opens the stats on the day, as StatsFragment reads it.
        NotificationHelper.showPhoneTimeNotification("You spent 1 h on your phone yesterday. Click for detailed stats!");
        Intent[] tap = shadowOf(shadowOf(notifications).getNotification(-8).contentIntent).getSavedIntents();
        assertEquals(StatsActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        assertEquals(ReportBuilder.cleanResult, tap[tap.length - 1].getIntExtra("INTENT_PERIOD_START", 0));
    }
}
