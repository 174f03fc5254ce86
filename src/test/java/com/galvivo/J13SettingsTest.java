package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.activity.Preferences;
import com.galvivo.config.CalendarStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.settings.CalendarEventsActivity;
import com.galvivo.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J13: settings open on the page the app asks for; turning calendar events on imports them and lists them. */
@RunWith(RobolectricTestRunner.class)
public class J13SettingsTest {

    /** The device's calendar: one event running now. */
    public static class DeviceCalendar extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            long now = System.currentTimeMillis();
            if (uri.getPath().startsWith("/instances")) {
                cursor.addRow(new Object[]{1L, 7L, now - 1800000L, now + 1800000L, "Team meeting", 1L, "Work", 0, 1, 0, 1});
            } else {
                cursor.addRow(new Object[]{7L, "Team meeting", "Office", "Weekly", 0, null});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void calendarEventsAreImportedAndShown() throws InterruptedException {
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);

        // The main screen's "tracking disabled" message opens the Tracking page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("page", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(0, settings.viewPager.getCurrentItem());
        assertEquals(4, settings.tabLayout.getTabCount());
        assertEquals("Advanced", settings.tabLayout.getTabAt(3).getText().toString());
        SeekBar bar = settings.findViewById(R.id.seekBarReviewTime);  // the review bar, released at 21:00
        bar.setProgress(bar.getMax() * 7 / 8);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(75600000L, Preferences.getLong(Preferences.DAILY_REVIEW_TIME));

        // Calendar events are on by default; the user turns them off, then on again.
        CheckBox calendar = settings.findViewById(R.id.checkBoxCalendarEvents);
        calendar.performClick();
        assertFalse(Preferences.getBoolean(36));
        assertEquals(View.GONE, settings.findViewById(R.id.layoutCalendarEvents).getVisibility());
        calendar.performClick();
        assertTrue(Preferences.getBoolean(36));
        for (int i = 0; i < 100 && CalendarStatus.events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, CalendarStatus.events.size());

        settings.findViewById(R.id.layoutCalendarEvents).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(CalendarEventsActivity.class.getName(), next.getComponent().getClassName());
        CalendarEventsActivity events = Robolectric.buildActivity(CalendarEventsActivity.class, next).setup().get();
        String shown = ((TextView) events.findViewById(R.id.textCurrentEvent)).getText() + "\n"
                + ((TextView) events.findViewById(R.id.textOtherEvents)).getText();
        assertTrue(shown, shown.contains("Team meeting"));
    }

    @Test
    public void reviewBarComesBackWhereItWasReleased() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("page", 1);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SeekBar bar = controller.get().findViewById(R.id.seekBarReviewTime);  // released at 21:00
        bar.setProgress(bar.getMax() * 7 / 8);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        controller.pause().resume();  // the user leaves the screen and comes back
        assertEquals(bar.getMax() * 7 / 8, bar.getProgress());
    }
}
