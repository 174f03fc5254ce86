/*
 * Debug screen whose buttons each trigger one internal operation and mostly report the outcome
 * through the static debugLogger rather than on screen. onCreate looks up every button and
 * attaches its listener. onResume refills the list with seven labelled steps, records each label's
 * position in a step field, and then attaches the item click listener. The static initializer
 * builds the logger and loads the native library before any instance exists, so listeners and the
 * native method can rely on both.
 */
package com.galvivo.ui.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.question.CurrentPlaceQuestion;
import com.galvivo.question.FirstDayQuestion;
import com.galvivo.question.InactivityQuestion;
import com.galvivo.timeslot.CountAccumulator;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.LongSumAccumulator;

import com.galvivo.core.AppComponents;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

public class TestNDKActivity extends androidx.appcompat.app.AppCompatActivity
{

    /**
     * Set to this in onCreate and used by the storage path dialog builder; being static, it points
     * at the most recently created instance.
     */
    static Context activityContext;

    private static final String TAG = TestNDKActivity.class.getSimpleName();
    /**
     * Assigned once in the static initializer; every button listener logs through it.
     */
    static ErrorLogger debugLogger;

    Button fullBackupButton;
    Button listFolderButton;
    Button masterHashmapButton;
    Button goalNotifsButton;
    Button genBackupButton;
    Button storagePathButton;
    Button checkQsButton;
    Button compActButton;
    Button mosHiTestButton;
    Button removeDataButton;
    Button addQButton;
    Button hhmmButton;

    /**
     * Each field holds the list position of its label once onResume has run, and stays -1 before
     * that.
     */
    int fillCategoriesStep = -1, getCategoriesCacheStep = -1, getRowsToBackupStep = -1, confirmBackupStep = -1, updateDailyStatsStep = -1, insertDailyStatsStep = -1;

    private ProgressBar progressBar;

    ArrayAdapter<String> debugAdapter;
    ListView debugListView;
    int miscStep = -1;
    /**
     * Passed as the last argument to the time formatters and flipped after each hhmm tap.
     */
    boolean hhmmToggled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any listener is attached, so the dialog built later in a click handler has
        // a context.
        activityContext = this;
        JobManager jobManager = new JobManager(new Configuration.Builder(this).build());
        setContentView(R.layout.debug_ndktest);
        removeDataButton = (Button) findViewById(R.id.ndktest_button1);
        addQButton = (Button) findViewById(R.id.ndktest_button2);
        hhmmButton = (Button) findViewById(R.id.ndktest_button5);
        masterHashmapButton = (Button) findViewById(R.id.ndktest_button3);
        goalNotifsButton = (Button) findViewById(R.id.ndktest_button4);
        genBackupButton = (Button) findViewById(R.id.ndktest_button7);
        fullBackupButton = (Button) findViewById(R.id.ndktest_button8);
        storagePathButton = (Button) findViewById(R.id.ndktest_button9);
        compActButton = (Button) findViewById(R.id.ndktest_button10);
        checkQsButton = (Button) findViewById(R.id.ndktest_button6);
        TextView mTextView = (TextView) findViewById(R.id.ndkTextView);
        listFolderButton = (Button) findViewById(R.id.ndktest_button11);
        mosHiTestButton = (Button) findViewById(R.id.ndktest_button12);
        debugListView = (ListView) findViewById(R.id.myNdkListView);
        // Backed by a growable ArrayList, so the clear and add calls in onResume and Add Q can
        // change its contents.
        debugAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        debugListView.setAdapter(debugAdapter);

        progressBar = (ProgressBar) findViewById(R.id.test_progress_bar);
        // The progress bar starts hidden.
        progressBar.setVisibility(View.INVISIBLE);
        final TextView progressBarText = (TextView) findViewById(R.id.test_progress_bar_text);

        removeDataButton.setText("removedata");
        removeDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int days = Preferences.getInt(183);
                long lastCleanupMs = Preferences.getLong(184);
                // The int days is promoted to long by the long constant, so the product cannot
                // overflow int; days = 1 moves the cutoff 2,592,000,000 ms back, and days = 3
                // moves it 7,776,000,000 ms back.
                long cutoff = System.currentTimeMillis() - days * 2592000000L;
                int timeslotCount = TimeslotCache.countTimeslots(cutoff);
                int locCount = DataStore.countLocationsSince(cutoff);
                // The timestamp under key 184 is written before the sync flags are reset and the
                // data cleared; the log line follows only if both calls return normally.
                Preferences.setLong(184, System.currentTimeMillis());
                DataMaintenance.resetSyncFlags();
                DataMaintenance.clearAllData();
                debugLogger.w("set sync flags reset");
            }
        });

        addQButton.setText("Add Q");
        addQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This also removes the step labels added in onResume, which come back only on the
                // next onResume.
                debugAdapter.clear();

                // Only the current-place question is handed to questionManager; the inactivity and
                // first-day questions are constructed but not added.
                CurrentPlaceQuestion cpq = new CurrentPlaceQuestion(PlaceTracker.placeId);
                long overdue = PlaceTracker.placeId;
                InactivityQuestion inQ = new InactivityQuestion();
                FirstDayQuestion fdQ = new FirstDayQuestion();
                AppComponents.questionManager.add(cpq);
            }
        });

        hhmmButton.setText("hhmm");
        hhmmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One instant feeds all three formatters, so the logged outputs can be compared
                // directly.
                long fiveMins = System.currentTimeMillis();
                debugLogger.w(TimeFormatter.formatTime(fiveMins, ReportBuilder.zoneOffset, hhmmToggled));
                debugLogger.w(TimeFormatter.formatTime(fiveMins));
                debugLogger.w(TimeFormatter.formatDateTime(fiveMins, ReportBuilder.zoneOffset, hhmmToggled));
                // Because the flag is flipped after logging, successive taps alternate false,
                // true, false, and so on.
                hhmmToggled = !hhmmToggled;
            }
        });

        masterHashmapButton.setText("Master Hashmap");
        masterHashmapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                // The task is built but never submitted to the executor
                final FutureTask<Void> ft = new FutureTask<Void>(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        debugLogger.w("int aggr running");
                        long fiveMins = System.currentTimeMillis();

                        // The 2017 date is named start and the 2012 date end; groupDurationsByDay
                        // receives end first and start second, after ensureDaysLoaded has been
                        // given the 2012 date's int form.
                        CalendarDate startDate = new CalendarDate(29, 7, 2017);
                        CalendarDate endDate = new CalendarDate(1, 1, 2012);
                        ActivityDispatcher.ensureDaysLoaded(endDate.toInt());
                        debugLogger.w("days loaded");
                        Map<Integer, Map<Long, Long>> m = HistoryMaps.groupDurationsByDay(endDate, startDate, false);

                        debugLogger.w("ran method");
                        // Collections.min throws NoSuchElementException if the grouped map has no
                        // keys.
                        Integer minDayFound = Collections.min(m.keySet());
                        debugLogger.w(new StringBuilder("min day was ").append(minDayFound).toString());
                        long stopTime = System.currentTimeMillis();
                        long elapsedTime = stopTime - fiveMins;
                        debugLogger.w("elapsed time = %s ms",
                                elapsedTime);
                        return null;
                    }
                });
                try {
                    debugLogger.w("intaggr running");
                    // A View click listener runs on the UI thread, so this sleep holds that thread
                    // for one second before the aggregation starts.
                    Thread.sleep(1000);
                    // The same no-argument CalendarDate is used as both bounds, so each call below
                    // covers the same single range.
                    CalendarDate startDate = new CalendarDate();
                    // The same range is aggregated three ways: summed longs, grouped durations,
                    // and Integer counts. This lets the three descriptions be compared in the log.
                    Map<Integer, Map<Long, Long>> t = HistoryMaps.aggregateByDay(startDate, startDate, false, new LongSumAccumulator());
                    Map<Integer, Map<Long, Long>> tt = HistoryMaps.groupDurationsByDay(startDate, startDate, false);
                    Map<Integer, Map<Long, Integer>> intResult = HistoryMaps.aggregateByDay(startDate, startDate, false, new CountAccumulator());
                    String tx = HistoryMaps.describeByDay(t);
                    String ttx = HistoryMaps.describeByDay(tt);
                    String inttx = HistoryMaps.describeByDay(intResult);
                    // The end index is min(1000, length - 1). A 400-character description logs
                    // characters 0 to 398, and a 5,000-character one logs the first 1,000.
                    debugLogger.w(tx.substring(0, Math.min(1000, tx.length() - 1)));
                    debugLogger.w(ttx.substring(0, Math.min(1000, ttx.length() - 1)));
                    debugLogger.w(inttx.substring(0, Math.min(1000, inttx.length() - 1)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                debugLogger.w("intaggr done");
            }
        });

        goalNotifsButton.setText("goalNotifs");
        goalNotifsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLogger.w("goalnotifs");
                // checkAndCalculateAll runs before getGoals, so each goal passed to onGoalChanged
                // is read after the recalculation.
                GoalsList.checkAndCalculateAll(true, 0);
                List<Goal> goals = GoalsList.getGoals();
                for (Goal g : goals) {
                    AppComponents.notificationHelper.onGoalChanged(g, false);
                }
            }
        });
        genBackupButton.setText("Gen backup");
        genBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        storagePathButton.setText("Storage path");
        storagePathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The temp directory path is both logged and shown as the dialog message.
                String path = AppStorage.getTempDir();
                debugLogger.w(path);
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(activityContext, android.R.style.Theme_Material_Dialog_Alert);
                builder.setTitle("Path");
                builder.setMessage(path);
                // Both button handlers are empty; an AlertDialog dismisses itself when any of its
                // buttons is tapped.
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });

        checkQsButton.setText("Check Qs");
        checkQsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLogger.w("init");
                AppComponents.questionManager.refresh();

            }
        });

        compActButton.setText("comp_act");
        compActButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                Random random = new Random();
                int numExeNames = 3;
                // nextInt(3) returns only 0, 1 or 2, so the default branch cannot run; index 2
                // leaves exeName at its initial value.
                int eIndex = random.nextInt(numExeNames);
                String exeName = "";
                switch (eIndex) {
                    case (0):
                        exeName = "Surfing";
                        break;
                    case (1):
                        exeName = "Ssssssurfing";
                        break;
                    case (2):
                        break;
                    default:
                        debugLogger.w("unexpected exe index");
                }
                debugLogger.w("Program %s", exeName);
                // The anonymous Runnable can only capture an effectively final variable, and
                // exeName is reassigned in the switch, so it is copied here.
                final String name = exeName;
                ((DeviceInfoHelper) AppComponents.scheduler).runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ComputerTracker.onComputerMessage(name, System.currentTimeMillis(), null,
                                Category.getCategoryWeight(null), "1234", "test device");
                    }
                });
            }
        });
        listFolderButton.setText("list folder");
        listFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String backupDir = AppStorage.getLogsDir();
                // Both checks run before listing: getLogsDir may return null, and File.list()
                // returns null for a path that is not a directory.
                if (backupDir != null) {
                    File dir = new File(backupDir);
                    if (dir.isDirectory()) {
                        ArrayList<String> tempDirs = new ArrayList<String>();
                        for (String f : dir.list()) {
                            File row = new File(backupDir, f);
                            // Integer division by 1000 truncates, so a 2,500-byte file logs as 2kb
                            // and a 999-byte file as 0kb.
                            debugLogger.w("file %s, size %skb", f, ((row.length() / 1000)));
                        }
                    }
                }
            }
        });
        fullBackupButton.setText("fullbackup");
        fullBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The call runs through Bolts' background executor, and the returned Task is not
                // kept, so its result or any exception stays inside that Task.
                bolts.Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        ApiManager.getInstance().postBackupSuccess();
                        return null;
                    }
                });
            }
        });

        mosHiTestButton.setText("moshitest");
        mosHiTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The device code request runs off the UI thread; the continuation below receives
                // the finished task whether it failed or succeeded.
                bolts.Task.callInBackground(new Callable<VerificationCode>() {
                    @Override
                    public VerificationCode call() throws Exception {
                        return ApiManager.getInstance().getDeviceCode().body();
                    }
                }).continueWith(new bolts.Continuation<VerificationCode, Object>() {
                    @Override
                    public Object then(bolts.Task<VerificationCode> task) throws Exception {
                        if (task.isFaulted()) {
                            //exceptions from this call go here:
                            debugLogger.w(new StringBuilder("error ").append(task.getError()).toString());
                        } else {
                            // StringBuilder.append(Object) prints "null" for a null result, so a
                            // missing body logs as "code null".
                            debugLogger.w(new StringBuilder("code ").append(task.getResult()).toString());
                        }
                        return null;
                    }
                });
            }
        });

        Window window = this.getWindow(); // in Activity's onCreate() for instance
        // Colors the navigation bar with the galvivo_purple_dark color resource.
        window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));

    }

    /**
     * Each resume rebuilds the list: the seven labels are added in order, and each step field is
     * set to its label's index, so positions 0 to 6 match the fields. Reordering the add calls
     * requires changing those numbers to match.
     */
    public void onResume() {
        super.onResume();
        debugAdapter.clear();
        debugAdapter.add("fill categories db");
        fillCategoriesStep = 0;
        debugAdapter.add("get categories db cache");
        getCategoriesCacheStep = 1;
        debugAdapter.add("get rows to backup");
        getRowsToBackupStep = 2;
        debugAdapter.add("confirm backup");
        confirmBackupStep = 3;
        debugAdapter.add("update daily stats");
        updateDailyStatsStep = 4;
        debugAdapter.add("insert daily stats");
        insertDailyStatsStep = 5;
        debugAdapter.add("MISC");
        miscStep = 6;
        debugAdapter.notifyDataSetChanged();

        // The listener is created after the step fields are set, and a new one replaces the
        // previous listener on every resume.
        debugListView.setOnItemClickListener(new TestNDKItemClickListener(this));
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    /**
     * Implemented in the mainFann library loaded by the static initializer.
     */
    public native void setPathToFilesFolder(String pathToFiles);

    public TestNDKActivity() {
        NeuralNetworkManager n = new NeuralNetworkManager();
        File nsFilename = new File(ReportBuilder.getNsDir());
    }

    static {

        // Runs once when the class loads, so AppComponents.errorLogger must already be set at that
        // point or this throws NullPointerException.
        debugLogger = AppComponents.errorLogger.getLogger(TAG);

        // On Android this loads libmainFann.so. If it cannot be found, UnsatisfiedLinkError fails
        // class initialization and the activity cannot start.
        System.loadLibrary("mainFann");
    }

}
