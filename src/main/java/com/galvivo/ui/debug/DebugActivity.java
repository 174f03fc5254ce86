/*
 * Shows a developer list of diagnostic tools whose rows depend on the debug-mode flag, build flags
 * and live counters from the sensor service and the place and room trackers. rebuildDebugList
 * fills the adapter and stores each row's index in a position field. The single click listener it
 * installs maps a tapped index back to an action by comparing it against those fields, so the two
 * must stay in step. onCreate and onResume rebuild the list, and the options menu switches between
 * a locked item, whose password dialog turns debug mode on, and an unlocked item. Each action
 * either starts another activity or works in place: exporting, clearing or importing the database,
 * replaying a restore file, or throwing a test crash.
 */
package com.galvivo.ui.debug;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.galvivo.core.AppComponents;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.api.ApiManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.cluster.RoomTracker;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TimeFormatter;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.SecondaryActivity;
import com.galvivo.ui.WhitelistingSTActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public class DebugActivity extends AppCompatActivity {
    /**
     * Backed by the mutable ArrayList given in onCreate, because rebuildDebugList clears and
     * refills it on every call.
     */
    ArrayAdapter<String> adapter;
    ListView listView;
    /**
     * Both menu items stay null until onCreateOptionsMenu inflates the menu, so every use of them
     * must check for null first.
     */
    MenuItem lockedItem;
    MenuItem unlockedItem;
    /**
     * Counts taps on the Crash row for this activity instance only; it starts at 0 again whenever
     * a new instance is created.
     */
    private int crashCount;

    // List positions of the debug entries, -1 when the entry is not shown
    int logsPosition = -1;
    int eventsPosition = -1;
    int placePosition = -1;
    int roomPosition = -1;
    int batteryPosition = -1;
    int saveDatabasePosition = -1;
    int clearDataPosition = -1;
    int loadDatabasePosition = -1;
    int restartPosition = -1;
    int crashPosition = -1;
    int ndkPosition = -1;
    int activitiesMenuPosition = -1;
    int loginTestPosition = -1;
    int unusedPosition = -1;
    int restorePosition = -1;
    int compassPosition = -1;
    int contactsPosition = -1;
    int gpsMiningPosition = -1;
    int placeModelPosition = -1;
    int sleepModelPosition = -1;
    int calendarPosition = -1;
    int appCategoryPosition = -1;
    int userStatusPosition = -1;
    int billingPosition = -1;
    int disablePosition = -1;
    int mvvmPosition = -1;
    int engagementPosition = -1;
    int leaveDebugPosition = -1;
    int subOfferPosition = -1;
    int subInfoPosition = -1;
    int whitelistPosition = -1;
    int secondaryPosition = -1;
    int squidbPosition = -1;

    /**
     * Makes exactly one lock item visible: the locked one while Preferences.debugMode is false,
     * the unlocked one while it is true. The null checks matter because onResume calls this before
     * onCreateOptionsMenu has assigned the items.
     */
    public void refreshMenuItems() {
        if (!Preferences.debugMode) {
            MenuItem menuItem = this.lockedItem;
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
            MenuItem menuItem2 = this.unlockedItem;
            if (menuItem2 != null) {
                menuItem2.setVisible(false);
                return;
            }
            return;
        }
        MenuItem menuItem3 = this.lockedItem;
        if (menuItem3 != null) {
            menuItem3.setVisible(false);
        }
        MenuItem menuItem4 = this.unlockedItem;
        if (menuItem4 != null) {
            menuItem4.setVisible(true);
        }
    }

    /**
     * Rebuilds the rows from scratch and records where each action row landed. A running counter
     * is bumped once per add, so every stored position equals its row's adapter index. Some rows
     * that are switched off are given -1 so they can never match a tapped index. Any new row must
     * be added together with its increment, or every later row will dispatch the wrong action.
     */
    public void rebuildDebugList() {
        this.adapter.clear();
        int pos = 0;
        // "Read logs" is row 0 only in debug mode, so every later row shifts down by one when
        // debug mode is on.
        if (Preferences.debugMode) {
            this.adapter.add("Read logs");
            pos = 0 + 1;
            this.logsPosition = 0;
        } else {
            this.logsPosition = -1;
        }
        // pos is now the sensors row index (0 outside debug mode, 1 inside it). i keeps that index
        // for the click listener, and pos2 is the next free index.
        int pos2 = pos + 1;
        int i = pos;
        // Rates are per minute: count times 60000 divided by the milliseconds since the service
        // started. For example, 1200 samples over 120000 ms gives 1200 * 60000 / 120000 = 600/m.
        // When no time has passed the rate shows 0 instead of dividing by zero.
        this.adapter.add("Sensors (total " + (System.currentTimeMillis() != GalviVoService.startedAt ? ((GalviVoService.accelTotalCount + GalviVoService.lightTotalCount) * 60000L) / (System.currentTimeMillis() - GalviVoService.startedAt) : 0L) + "/m, recent " + (GalviVoService.accelRecentCount + GalviVoService.lightRecentCount) + "/m)");
        if (Preferences.debugMode) {
            this.adapter.add("History events");
            this.eventsPosition = pos2;
            pos2++;
        } else {
            this.eventsPosition = -1;
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append("Location : place (");
        sb3.append(PlaceDetector.runCount);
        sb3.append(" calc, ");
        // Same per-minute formula for place calculations, measured from the detector's first run.
        // For example, 30 runs over 600000 ms shows 30 * 60000 / 600000 = 3/min. The count is
        // widened to long before multiplying by 60000.
        sb3.append(System.currentTimeMillis() != ((long) PlaceDetector.firstRunTime) ? (((long) PlaceDetector.runCount) * 60000) / (System.currentTimeMillis() - ((long) PlaceDetector.firstRunTime)) : 0);
        sb3.append("/min)");
        this.adapter.add(sb3.toString());
        this.placePosition = pos2;
        int pos3 = pos2 + 1;
        // Room reprocessing rate uses the same formula, measured from the tracker's first scan
        // time.
        this.adapter.add(new StringBuilder("Location : room (").append(RoomTracker.reprocessCount).append(" calc, ").append(System.currentTimeMillis() != ((long) RoomTracker.firstScanTime) ? (((long) RoomTracker.reprocessCount) * 60000) / (System.currentTimeMillis() - ((long) RoomTracker.firstScanTime)) : 0).append("/min)").toString());
        this.roomPosition = pos3;
        int pos4 = pos3 + 1;
        if (Preferences.debugMode) {
            this.adapter.add("Performance events");
            this.batteryPosition = pos4;
            pos4++;
        } else {
            this.batteryPosition = -1;
        }
        this.adapter.add("Save database");
        this.saveDatabasePosition = pos4;
        int pos5 = pos4 + 1;
        this.adapter.add("Clear my data");
        this.clearDataPosition = pos5;
        int pos6 = pos5 + 1;
        this.adapter.add("Load database");
        this.loadDatabasePosition = pos6;
        int pos7 = pos6 + 1;
        this.adapter.add("Crash");
        this.crashPosition = pos7;
        int pos8 = pos7 + 1;
        // The three debug tools take consecutive indices. i2 threads the counter between them, and
        // pos8 ends one past "Login test".
        if (Preferences.debugMode) {
            this.adapter.add("NDK test");
            this.ndkPosition = pos8;
            pos8++;
            this.adapter.add("Activities menu");
            this.activitiesMenuPosition = pos8;
            int i2 = pos8 + 1;
            this.adapter.add("Login test");
            this.loginTestPosition = i2;
            pos8 = i2 + 1;
        } else {
            this.ndkPosition = -1;
            this.activitiesMenuPosition = -1;
            this.loginTestPosition = -1;
        }
        // Restart count is read from preference slot 53. The following increment reserves this
        // row's index even though no position field records it.
        this.adapter.add(new StringBuilder("Restarts today : ").append(Preferences.getInt(53)).toString());
        pos8++;
        if (!Preferences.debugMode) {
            this.restorePosition = -1;
        } else {
            this.restorePosition = pos8;
            pos8++;
            this.adapter.add("Restore");
        }
        if (!Preferences.debugMode) {
            this.contactsPosition = -1;
        } else {
            this.contactsPosition = pos8;
            pos8++;
            this.adapter.add("Contacts Activity");
        }
        // From here on, each debug-only block claims the current counter value before
        // incrementing, so the order of these blocks is the on-screen order.
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter = this.adapter;
            this.gpsMiningPosition = pos8;
            pos8++;
            arrayAdapter.add("GPS Mining");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter2 = this.adapter;
            this.placeModelPosition = pos8;
            pos8++;
            arrayAdapter2.add("Place Model");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter3 = this.adapter;
            this.sleepModelPosition = pos8;
            pos8++;
            arrayAdapter3.add("Sleep Model");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter4 = this.adapter;
            this.calendarPosition = pos8;
            pos8++;
            arrayAdapter4.add("Calendar categorisation");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter5 = this.adapter;
            this.appCategoryPosition = pos8;
            pos8++;
            arrayAdapter5.add("Apps categorisation");
        }
        if (Preferences.debugMode) {
            this.adapter.add("User status");
            this.userStatusPosition = pos8;
            pos8++;
        }
        // This row advances the counter even though no field records its index, so the rows after
        // it stay aligned with their adapter positions.
        if (DatabaseDebugHelper.isDebugBuild) {
            this.adapter.add("Test voice");
            pos8++;
        }
        // The MVVM and billing rows depend on a build constant rather than on debug mode, so they
        // can appear without unlocking.
        if (AppConstants.EXPERIMENTAL_ENABLED) {
            ArrayAdapter<String> arrayAdapter6 = this.adapter;
            this.mvvmPosition = pos8;
            pos8++;
            arrayAdapter6.add("Test MVVM");
        }
        if (AppConstants.EXPERIMENTAL_ENABLED) {
            ArrayAdapter<String> arrayAdapter7 = this.adapter;
            this.billingPosition = pos8;
            pos8++;
            arrayAdapter7.add("Billings");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter8 = this.adapter;
            this.whitelistPosition = pos8;
            pos8++;
            arrayAdapter8.add("Whitelist ST");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter9 = this.adapter;
            this.engagementPosition = pos8;
            pos8++;
            arrayAdapter9.add("User engagement week test");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter10 = this.adapter;
            this.leaveDebugPosition = pos8;
            pos8++;
            arrayAdapter10.add("LEAVE DEBUG");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter11 = this.adapter;
            this.subOfferPosition = pos8;
            pos8++;
            arrayAdapter11.add("Sub offer");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter12 = this.adapter;
            this.subInfoPosition = pos8;
            pos8++;
            arrayAdapter12.add("Sub info");
        }
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter13 = this.adapter;
            this.secondaryPosition = pos8;
            pos8++;
            arrayAdapter13.add("Secondary");
        }
        // Last row, so the counter is not advanced. A row added after this one must first add the
        // missing increment.
        if (Preferences.debugMode) {
            ArrayAdapter<String> arrayAdapter14 = this.adapter;
            this.squidbPosition = pos8;
            arrayAdapter14.add("Squidb");
        }
        // Tells the ListView the contents were replaced, so it redraws the rows in their new
        // order.
        this.adapter.notifyDataSetChanged();
        // The sensors row index is kept only in this local, so the anonymous listener captures it
        // as a constant for this build of the list.
        int sensorPosition2 = i;
        // A new listener replaces the old one on every rebuild, so it always compares against the
        // positions just recorded.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                DebugActivity activity2;
                DebugActivity activity3;
                DebugActivity activity4;
                DebugActivity activity5;
                DebugActivity activity6;
                DebugActivity activity7;
                // Tapped indices are matched against the position fields in turn. A row switched
                // off holds -1, which a real tap never produces.
                if (position == DebugActivity.this.logsPosition) {
                    activity7 = DebugActivity.this;
                    activity7.startActivity(new Intent(DebugActivity.this, LogsActivity.class));
                } else if (position == sensorPosition2) {
                    activity6 = DebugActivity.this;
                    activity6.startActivity(new Intent(DebugActivity.this, SensorActivity.class));
                } else if (position == DebugActivity.this.compassPosition) {
                    activity5 = DebugActivity.this;
                    activity5.startActivity(new Intent(DebugActivity.this, CompassActivity.class));
                } else if (position == DebugActivity.this.eventsPosition) {
                    activity4 = DebugActivity.this;
                    activity4.startActivity(new Intent(DebugActivity.this, EventActivity.class));
                } else if (position == DebugActivity.this.saveDatabasePosition) {
                    activity3 = DebugActivity.this;
                    // Writes the database out under the fixed name galvivo.sqlite. The Load
                    // database row later looks for that same name.
                    DatabaseDebugHelper.exportDatabase(activity3, "galvivo.sqlite", null);
                } else if (position == DebugActivity.this.clearDataPosition) {
                    activity2 = DebugActivity.this;
                    // Clearing is destructive, so it runs only after the user confirms OK; Cancel
                    // only dismisses the dialog.
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity2);
                    dialogBuilder.setTitle("Clear database");
                    dialogBuilder.setMessage("This will reset all your personal data, including ALL BACKUPS, and restart the application in a fresh state.");
                    dialogBuilder.setPositiveButton("OK", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                        // The wipe is posted with a 200 ms delay, while this activity and the main
                        // activity are finished right away in this same click.
                        public void onClick(DialogInterface dialog, int which) {
                            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {

                                public void run() {
                                    DatabaseDebugHelper.clearAppData(ReportBuilder.appContext);
                                }
                            }, 200L);
                            DebugActivity.this.finish();
                            // The main activity is reached through the registry and may be null if
                            // it is not running, hence the check.
                            MainActivity mainActivity = ActivityRegistry.mainActivity;
                            if (mainActivity != null) {
                                mainActivity.finish();
                            }
                        }
                    });
                    dialogBuilder.setNegativeButton("Cancel", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                } else if (position == DebugActivity.this.loadDatabasePosition) {
                    // Gathers existing candidate files without duplicates. The contains checks
                    // matter because the path rewrites below can give back a path already in the
                    // list.
                    final ArrayList<String> files = new ArrayList<>();
                    String filename = AppStorage.getTempDir() + "/galvivo.sqlite";
                    if (new File(filename).exists() && !files.contains(filename)) {
                        files.add(filename);
                    }
                    // Turns a debug-package path into the release-package one. For example, a temp
                    // path under /com.galvivo.debug/ also yields its /com.galvivo/ twin.
                    String alternativeFilename = filename.replace("/com.galvivo.debug/", "/com.galvivo/");
                    if (new File(alternativeFilename).exists() && !files.contains(alternativeFilename)) {
                        files.add(alternativeFilename);
                    }
                    // Turns the result back into the debug-package form. With a temp path under
                    // /com.galvivo/, the first rewrite changed nothing and this one yields the
                    // /com.galvivo.debug/ twin. Either way, both package variants are checked.
                    String alternativeFilename2 = alternativeFilename.replace("/com.galvivo/", "/com.galvivo.debug/");
                    if (new File(alternativeFilename2).exists() && !files.contains(alternativeFilename2)) {
                        files.add(alternativeFilename2);
                    }
                    // The save directory is checked last, so its file appears after the temp-dir
                    // candidates.
                    String dbFilename = AppStorage.getSaveDir() + "/galvivo.sqlite";
                    if (new File(dbFilename).exists() && !files.contains(dbFilename)) {
                        files.add(dbFilename);
                    }
                    AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(DebugActivity.this);
                    dialogBuilder2.setTitle("Load database");
                    // With at least one candidate, a pick list is shown; otherwise the "cannot
                    // find" dialog further down is shown.
                    if (!files.isEmpty()) {
                        AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(DebugActivity.this);
                        dialogBuilder3.setTitle("Load database");
                        // Labels are built in the same order as files, so the index of the tapped
                        // label is also the index of its path in files.
                        ArrayList<String> templist = new ArrayList<>(files.size());
                        Iterator<String> it = files.iterator();
                        while (it.hasNext()) {
                            File file = new File(it.next());
                            templist.add(file + " (" + file.length() + " bytes, last modified " + TimeFormatter.formatDateTime(file.lastModified(), ReportBuilder.zoneOffset, false) + ")");
                        }
                        dialogBuilder3.setAdapter(new ArrayAdapter<>(DebugActivity.this, R.layout.menu_item, templist), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped label's index, taken directly as an index
                                // into files.
                                String sqliteFilename = (String) files.get(which);
                                try {
                                    // Before loading, the model is reset and the user logged out.
                                    // The app restarts only if importDatabase reports success.
                                    NeuralNetworkManager networkManager = new NeuralNetworkManager();
                                    networkManager.deleteStaleFiles(0L, networkManager.paths);
                                    LoginActivity.logout();
                                    if (DatabaseDebugHelper.importDatabase(DebugActivity.this, sqliteFilename)) {
                                        DebugActivity debugActivity = DebugActivity.this;
                                        DatabaseDebugHelper.restartApp(debugActivity, true);
                                    }
                                } catch (IOException e) {
                                    // An import IOException is printed and then rethrown
                                    // unchecked, so it escapes the dialog click instead of being
                                    // ignored.
                                    e.printStackTrace();
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        dialogBuilder3.setNegativeButton("Cancel", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder3.show();
                        return;
                    }
                    // Reached only when no candidate file exists; the dialog offers just a dismiss
                    // button.
                    AlertDialog.Builder dialogBuilder4 = new AlertDialog.Builder(DebugActivity.this);
                    dialogBuilder4.setTitle("Load database");
                    dialogBuilder4.setMessage("Cannot find any database file to load. Try to save one first ! Saved databases are cleaned regularly.");
                    dialogBuilder4.setPositiveButton("OK", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder4.show();
                } else if (position != DebugActivity.this.unusedPosition && (position != DebugActivity.this.restartPosition || !Preferences.debugMode)) {
                    if (position == DebugActivity.this.batteryPosition) {
                        DebugActivity activity9 = DebugActivity.this;
                        activity9.startActivity(new Intent(DebugActivity.this, BatteryActivity.class));
                    } else if (position == DebugActivity.this.crashPosition) {
                        DebugActivity activity10 = DebugActivity.this;
                        // Odd tap counts only show a hint and even counts throw. For example, the
                        // first tap makes the count 1 and shows the toast, and the second makes it
                        // 2 and throws the uncaught test exception.
                        activity10.crashCount = activity10.crashCount + 1;
                        if (activity10.crashCount % 2 == 0) {
                            throw new RuntimeException("Test crash");
                        }
                        Toast.makeText(DebugActivity.this.getApplicationContext(), "Tap again to test crash", Toast.LENGTH_SHORT).show();
                    } else if (position == DebugActivity.this.ndkPosition) {
                        DebugActivity activity11 = DebugActivity.this;
                        activity11.startActivity(new Intent(DebugActivity.this, TestNDKActivity.class));
                    } else if (position == DebugActivity.this.activitiesMenuPosition) {
                        DebugActivity activity12 = DebugActivity.this;
                        activity12.startActivity(new Intent(DebugActivity.this, ActivityDebugMenu.class));
                    } else if (position == DebugActivity.this.loginTestPosition) {
                        DebugActivity activity13 = DebugActivity.this;
                        activity13.startActivity(new Intent(DebugActivity.this, LoginActivity.class));
                    } else if (position == DebugActivity.this.placePosition) {
                        DebugActivity activity14 = DebugActivity.this;
                        activity14.startActivity(new Intent(DebugActivity.this, LocationPlaceActivity.class));
                    } else if (position == DebugActivity.this.roomPosition) {
                        DebugActivity activity15 = DebugActivity.this;
                        activity15.startActivity(new Intent(DebugActivity.this, LocationRoomActivity.class));
                    } else if (position == DebugActivity.this.restorePosition) {
                        ApiManager.getInstance();
                        long begin = System.currentTimeMillis();
                        // The upgrader calls bracket the replay: one runs before reading, P runs
                        // only if every line was read without an IOException, and l always runs in
                        // the finally block.
                        DatabaseUpgrader.getInstance().d();
                        try {
                            // The file restore.txt in the temp dir is read line by line. A decoder
                            // from newDecoder reports malformed UTF-8 as an IOException instead of
                            // replacing it silently.
                            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(AppStorage.getTempDir() + "/restore.txt"), Charset.forName("UTF-8").newDecoder()));
                            while (true) {
                                String line = br.readLine();
                                if (line == null) {
                                    break;
                                }
                                // Each text line is handed to applySyncLine in file order.
                                DataMaintenance.applySyncLine(line);
                            }
                            DatabaseUpgrader.getInstance().P();
                        } catch (IOException e) {
                            // A missing or unreadable file lands here: the trace is printed and
                            // control moves on to the finally block.
                            e.printStackTrace();
                        } finally {
                            DatabaseUpgrader.getInstance().l();
                            long syncDuration = (System.currentTimeMillis() - begin) / 1000;
                            // The app restarts whether or not the replay succeeded, because this
                            // call sits in finally.
                            DatabaseDebugHelper.restartApp(ReportBuilder.appContext, false);
                        }
                    } else if (position == DebugActivity.this.contactsPosition) {
                        DebugActivity activity16 = DebugActivity.this;
                        activity16.startActivity(new Intent(DebugActivity.this, ContactsActivity.class));
                    } else if (position == DebugActivity.this.gpsMiningPosition) {
                        DebugActivity activity17 = DebugActivity.this;
                        activity17.startActivity(new Intent(DebugActivity.this, GPSMiningActivity.class));
                    } else if (position == DebugActivity.this.placeModelPosition) {
                        DebugActivity activity18 = DebugActivity.this;
                        activity18.startActivity(new Intent(DebugActivity.this, PlaceModelActivity.class));
                    } else if (position == DebugActivity.this.sleepModelPosition) {
                        DebugActivity activity19 = DebugActivity.this;
                        activity19.startActivity(new Intent(DebugActivity.this, SleepModelActivity.class));
                    } else if (position == DebugActivity.this.calendarPosition) {
                        DebugActivity activity20 = DebugActivity.this;
                        activity20.startActivity(new Intent(DebugActivity.this, CalendarCategorizationActivity.class));
                    } else if (position == DebugActivity.this.appCategoryPosition) {
                        DebugActivity activity21 = DebugActivity.this;
                        activity21.startActivity(new Intent(DebugActivity.this, AppClassificationActivity.class));
                    } else if (position == DebugActivity.this.userStatusPosition) {
                        DebugActivity activity22 = DebugActivity.this;
                        activity22.startActivity(new Intent(DebugActivity.this, UserStatusActivity.class));
                    } else if (position == DebugActivity.this.billingPosition) {
                        DebugActivity activity23 = DebugActivity.this;
                        activity23.startActivity(new Intent(DebugActivity.this, BillingActivity.class));
                    } else if (position == DebugActivity.this.disablePosition) {
                        ActivityCache.setDisabled(true);
                        DatabaseDebugHelper.restartApp(DebugActivity.this, false);
                    } else if (position == DebugActivity.this.mvvmPosition) {
                        DebugActivity activity24 = DebugActivity.this;
                        activity24.startActivity(new Intent(DebugActivity.this, DebugMVVMActivity.class));
                    } else if (position == DebugActivity.this.engagementPosition) {
                        DebugActivity activity25 = DebugActivity.this;
                        activity25.startActivity(new Intent(DebugActivity.this, DebugUserEngagementActivity.class));
                    } else if (position == DebugActivity.this.subOfferPosition) {
                        DebugActivity activity26 = DebugActivity.this;
                        activity26.startActivity(new Intent(DebugActivity.this, DebugOfferSubTimeActivity.class));
                    } else if (position == DebugActivity.this.subInfoPosition) {
                        DebugActivity activity27 = DebugActivity.this;
                        activity27.startActivity(new Intent(DebugActivity.this, DebugGetUserInfoActivity.class));
                    } else if (position == DebugActivity.this.leaveDebugPosition) {
                        // Preference slot 59 and the in-memory flag are both cleared, mirroring
                        // the pair of writes made on a successful unlock.
                        Preferences.setBoolean(59, false);
                        Preferences.debugMode = false;
                    } else if (position == DebugActivity.this.whitelistPosition) {
                        DebugActivity activity28 = DebugActivity.this;
                        activity28.startActivity(new Intent(DebugActivity.this, WhitelistingSTActivity.class));
                    } else if (position == DebugActivity.this.secondaryPosition) {
                        DebugActivity activity29 = DebugActivity.this;
                        activity29.startActivity(new Intent(DebugActivity.this, SecondaryActivity.class));
                    } else if (position == DebugActivity.this.squidbPosition) {
                        DebugActivity activity30 = DebugActivity.this;
                        activity30.startActivity(new Intent(DebugActivity.this, TaskListActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain listViewDebug, because the list is looked up by that id right
        // after.
        setContentView((int) R.layout.debug);
        this.listView = (ListView) findViewById(R.id.listViewDebug);
        // A mutable ArrayList is used because the adapter's clear and add calls need a list that
        // can change size.
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        this.listView.setAdapter(this.adapter);
        // The adapter must be attached before this call, since rebuildDebugList writes into it and
        // installs the click listener on listView.
        rebuildDebugList();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Debug");
        }
        // Sets the navigation bar to the app's dark purple colour resource.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.debug, menu);
        // Both lock items come from the inflated menu. Applying visibility straight away matches
        // the menu to the current debug-mode state.
        this.lockedItem = menu.findItem(R.id.menuDebugLocked);
        this.unlockedItem = menu.findItem(R.id.menuDebugUnLocked);
        refreshMenuItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The locked item opens a masked password prompt sized from Dimens2 row height: one row
        // high and eight rows wide.
        if (id == R.id.menuDebugLocked) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Unlock debug options");
            final EditText editText = new EditText(this);
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setHint("Password");
            editText.setImeOptions(6);
            editText.setHeight(Dimens2.rowHeight);
            editText.setWidth(Dimens2.rowHeight * 8);
            builder.setView(editText, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);
            builder.setPositiveButton("OK", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    String text = editText.getText().toString();
                    // Debug mode is turned on only when the typed text equals the fixed string
                    // exactly; any other input just closes the dialog with no message.
                    if (text != null && text.equals("smarterbugs*")) {
                        Preferences.debugMode = true;
                        Preferences.setBoolean(59, true);
                        // Along with setting slot 59 to true, the current app version code is
                        // stored in slot 61 when unlocking.
                        Preferences.setLong(61, AppConstants.versionCode);
                        // Refreshing the menu and then rebuilding the list shows the unlocked item
                        // and inserts the debug-only rows at once, without waiting for onResume.
                        DebugActivity.this.refreshMenuItems();
                        DebugActivity.this.rebuildDebugList();
                    }
                    // The keyboard is hidden explicitly on both buttons, using the text field's
                    // window token, before the dialog closes.
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            // The soft input mode is set on the created dialog's window before show, so it applies
            // when the keyboard first opens.
            dialog.getWindow().setSoftInputMode(16);
            dialog.show();
            return true;
        } else if (id != R.id.menuDebugUnLocked) {
            return false;
        } else {
            // When already unlocked, OK only re-syncs the menu and the list with the current flag.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Unlock debug options");
            dialogBuilder.setMessage("Already unlocked !");
            dialogBuilder.setPositiveButton("OK", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    DebugActivity.this.refreshMenuItems();
                    DebugActivity.this.rebuildDebugList();
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();
            return true;
        }
    }

    @Override
    public void onResume() {
        // The list is rebuilt each time the activity returns, so the counters in the sensor,
        // place, room and restart rows show fresh values.
        super.onResume();
        refreshMenuItems();
        rebuildDebugList();
        // Storage write permission is requested whenever the helper reports a state other than 1.
        // Preference slot 129 is set to true just before each request.
        if (DriveBackupHelper.storagePermissionState(this) != 1) {
            Preferences.setBoolean(129, true);
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 304);
        }
    }
}
