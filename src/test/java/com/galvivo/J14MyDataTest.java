package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.core.TutorialStatus;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.model.LocationFix;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ExportDataFragment;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.MyActivitiesFragment;
import com.galvivo.ui.MyDataActivity;
import com.galvivo.ui.MyPlacesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class J14MyDataTest {

    @Test
    public void myDataListsStoredActivitiesAndPlacesAndExportsGeolocation() throws Exception {
        ActivityCache.getOrCreateActivity("Reading", false);
        long placeId = PlaceCache.findOrInsert("Library", 48.85, 2.35, 20f, null, null, 0);
        LocationFix fix = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
        fix.latitude = 48.85;
        fix.longitude = 2.35;
        fix.accuracy = 20;
        fix.groupId = placeId;
        fix.save();

        // the main screen's drawer row "My data" opens it
        MyDataActivity activity = openMyData();

        String activities = shown(fragment(activity, MyActivitiesFragment.class), R.id.list_view_filter);
        assertTrue(activities, activities.toLowerCase().contains("reading"));
        String places = shown(fragment(activity, MyPlacesFragment.class), R.id.list_view_my_places);
        assertTrue(places, places.toLowerCase().contains("library"));

        ExportDataFragment export = fragment(activity, ExportDataFragment.class);
        Button geoloc = export.getView().findViewById(R.id.buttonGeoloc);
        geoloc.performClick();
        Intent chooser = null;
        for (long end = SystemClock.uptimeMillis() + 10000; chooser == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("geoloc.csv", uri.getLastPathSegment());
        String csv = new String(Files.readAllBytes(Paths.get(AppStorage.getTempDir(), "geoloc.csv")), StandardCharsets.UTF_8);
        String[] lines = csv.split("\n");
        assertTrue(lines[0].startsWith("Date"));
        // the button's count is the export's line count; the stored fix is among them, with its place
        assertEquals("Geolocation history (" + (lines.length - 1) + " lines)", geoloc.getText().toString());
        String sep = Preferences.getString(Preferences.CSV_SEPARATOR);
        assertTrue(csv, csv.contains("48.85" + sep + "2.35" + sep + "\"Library\""));

        // Clear data from the menu: "I understand", then OK; the reset ends in the app's restart.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.menu_clear_my_data_activities);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button understand = dialog.findViewById(R.id.dialog_clear_my_data_understand);
        assertEquals("I understand", understand.getText().toString());
        understand.performClick();
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the restart's System.exit must not end the test
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            System.setSecurityManager(host);
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> MainActivity.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
        // the restarted process opens the database file afresh
        DatabaseUpgrader.getInstance().closeDatabase();
        Cursor rows = DatabaseUpgrader.getInstance().J("select (select count(*) from places) + (select count(*) from geolocation_positions)"
                + " + (select count(*) from activities where lower(_name) = 'reading')", null);
        assertTrue(rows.moveToFirst());
        assertEquals(0, rows.getInt(0));
        rows.close();
    }

    // The test above ends by clearing the data, which closes the database for the process; this one
    // runs before it (JUnit's default order, by the names' hash codes).
    @Test
    public void ignoredFilterListsTheIgnoredActivity() {
        long chess = ActivityCache.getOrCreateActivity("Chess", false);
        ActivityCache.setHidden(chess, true);

        MyDataActivity activity = openMyData();

        // The menu's filter: "Ignored Activities" keeps one category of the many.
        MyActivitiesFragment myActivities = fragment(activity, MyActivitiesFragment.class);
        shadowOf(activity).clickMenuItem(R.id.menu_filter_activities);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = shown(myActivities, R.id.list_view_filter);
        assertTrue(shown, shown.toLowerCase().contains("chess"));
    }

    @Test
    public void turningTheScreenDuringAnExportKeepsTheApp() throws Exception { // runs before the clearing test too
        MyDataActivity activity = openMyData();
        Button geoloc = fragment(activity, ExportDataFragment.class).getView().findViewById(R.id.buttonGeoloc);
        // the screen turns while the export runs: the turn is queued ahead of the export's share step
        activity.recreate();
        geoloc.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().startsWith(ExportDataFragment.class.getName())) t.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    private static <T extends Fragment> T fragment(MyDataActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The texts the list's adapter renders for every group and child row. */
    private static String shown(Fragment fragment, int listId) {
        ExpandableListView view = fragment.getView().findViewById(listId);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texts(adapter.getGroupView(g, true, null, view), text);
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                texts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, view), text);
        }
        return text.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** With the tutorial over, the main screen's drawer row "My data" opens it. */
    private static MyDataActivity openMyData() {
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerMydata).performClick();
        MyDataActivity activity = Robolectric.buildActivity(MyDataActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
