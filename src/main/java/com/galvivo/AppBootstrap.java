/*
 * Starts the application process: it caches system services in ReportBuilder statics, installs a
 * crash handler, publishes shared components in AppComponents, attaches database stores to the
 * caches, then reloads saved state and brings the current activity episode up to today before it
 * posts a StartEvent. Order matters throughout: the database factory is installed before the first
 * DAO instance is requested, Preferences is initialised before any key is read, and stores are
 * attached before the caches reload. Crash details outlive a dying process through preference key
 * 297, which the next onCreate logs and clears. Heavier work, such as the token refresh, the
 * billing checks and starting the tracking service, runs in a task posted with a 3000 ms delay,
 * and the crash handler also calls startTimeService.
 */
package com.galvivo;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.galvivo.core.AppComponents;
import app.db.squid.config.SquidConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.ConfigLoader;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Initializer;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity.WeekendDayCache;
import com.galvivo.data.dao.ActivitiesDB;
import com.galvivo.data.dao.CalendarEventsDB;
import com.galvivo.data.dao.CategoriesDB;
import com.galvivo.data.dao.DBTimeslots;
import com.galvivo.data.dao.DailyStatsDB;
import com.galvivo.data.dao.DetailedStatsDb;
import com.galvivo.data.dao.DevicesDb;
import com.galvivo.data.dao.EventsDb;
import com.galvivo.data.dao.GeolocationDao;
import com.galvivo.data.dao.GeolocationDb;
import com.galvivo.data.dao.GoalsDb;
import com.galvivo.data.dao.PlacesDb;
import com.galvivo.data.dao.PreferencesDb;
import com.galvivo.data.dao.RoomsDb;
import com.galvivo.data.dao.TimeslotTrajectoryStore;
import com.galvivo.data.dao.TrajectoryStore;
import com.galvivo.data.dao.WaypointStore;
import com.galvivo.data.dao.WifiLocationStore;
import com.galvivo.data.dao.WifiScanTempStore;
import com.galvivo.database.migration.DatabaseProvider;
import com.galvivo.api.ApiManager;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.billingclient.PlayBillingManager;
import com.galvivo.cluster.FastSaveManager;
import com.galvivo.config.AppConstants;
import com.galvivo.config.AuthState;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationTracker;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;
import com.galvivo.activity2.Timeslots;
import com.galvivo.logging.HistoryLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.model.SleepDetector;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.event.PreviousOffEvent;
import com.galvivo.event.StartEvent;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.question.QuestionManager;
import com.galvivo.service.EmptyServiceHolder;
import com.galvivo.service.MyFirebaseMessagingService;
import com.galvivo.service.SensorController;
import com.galvivo.service.GalviVoService;
import com.galvivo.service.StartMyServiceAtBootReceiver;
import com.galvivo.sync.AppSetup;
import com.galvivo.app.ReportBuilder;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.WeeklyReport;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.engagement.EngagementStepListener;
import com.galvivo.ui.DialogHelper;
import com.galvivo.ui.GoalListAdapter;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.ui.ProgressDialogHelper;
import com.galvivo.ui.TrackingModeController;
import com.galvivo.ui.UiHelper;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.util.AppPerformance;
import com.galvivo.util.StringUtil;
import com.galvivo.util.TimeUtils;
import com.galvivo.core.TutorialStatus;
import tasks.Task2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Has only static fields and methods. onCreate must run on a thread that has a Looper, because the
 * no-argument Handler it creates binds to that thread's Looper and throws otherwise.
 */
public class AppBootstrap {

    /**
     * Set when the class is first loaded, not when onCreate is called, so it can come slightly
     * earlier than the start of onCreate.
     */
    public static long startTime = System.currentTimeMillis();

    /**
     * Lets only the first uncaught exception go through the full crash path. Any later exception
     * only prints its stack trace and returns.
     */
    private static boolean crashHandled = false;

    /**
     * Runs in stages, and each stage relies on the ones before it. Checkpoints on step measure
     * every stage when performance profiling is on. The session day, the off time and the midnight
     * roll-over are settled before StartEvent is dispatched, so the start is recorded against
     * today.
     */
    public static void onCreate(final Context context) {
        // Nanosecond checkpoint for the profiling blocks. Each block records the time elapsed
        // since the last checkpoint under its own label, then resets the checkpoint.
        long step = System.nanoTime();
        // Everything after this reads ReportBuilder.appContext, so it must be assigned first.
        ReportBuilder.appContext = context;
        // Binds to the Looper of the thread running onCreate. The crash handler later posts its
        // delayed service restart through this handler.
        ReportBuilder.handler = new Handler();
        ReportBuilder.wifiManager = (WifiManager) ReportBuilder.appContext.getSystemService(Context.WIFI_SERVICE);
        ReportBuilder.inputMethodManager = (InputMethodManager) ReportBuilder.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        ReportBuilder.packageManager = ReportBuilder.appContext.getPackageManager();
        ReportBuilder.layoutInflater = (LayoutInflater) ReportBuilder.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ReportBuilder.resources = ReportBuilder.appContext.getResources();
        ReportBuilder.displayMetrics = ReportBuilder.resources.getDisplayMetrics();
        ReportBuilder.powerManager = (PowerManager) ReportBuilder.appContext.getSystemService(Context.POWER_SERVICE);
        ReportBuilder.dateFormat = DateFormat.getDateFormat(ReportBuilder.appContext);
        ReportBuilder.activityManager = (ActivityManager) ReportBuilder.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Default SharedPreferences. Later steps read the older USER_* login values from them, not
        // from the numbered Preferences keys.
        ReportBuilder.prefs = PreferenceManager.getDefaultSharedPreferences(ReportBuilder.appContext);
        ReportBuilder.keyguardManager = (KeyguardManager) ReportBuilder.appContext.getSystemService(Context.KEYGUARD_SERVICE);

        // Firebase's start-up provider does not run under every host: set up the default app here too
        // (this returns the existing app where the provider already did it).
        com.google.firebase.FirebaseApp.initializeApp(context);
        final TelephonyManager telephonyManager = (TelephonyManager) ReportBuilder.appContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Captured before the replacement is installed, so the new handler can pass each crash on
        // to it in its finally block.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The flag is checked and set without locking. Two threads that crash at the same
                // moment could both pass this check.
                if (!crashHandled) {
                    crashHandled = true;
                } else {
                    ex.getMessage();
                    ex.printStackTrace();
                    return;
                }
                // A failure whose message mentions startForegroundService does not end the
                // process. The message goes to analytics, the service start is retried after 1000
                // ms, and the handler returns without calling the previous handler.
                if (ex instanceof AndroidRuntimeException
                        && ex.getMessage().contains("startForegroundService")) {
                    ex.getMessage();
                    if (AppComponents.analytics != null) AppComponents.analytics.logEvent("APP_CRASH_REMOTE", ex.getMessage());
                    ReportBuilder.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppBootstrap.startTimeService(context);
                        }
                    }, 1000);
                    // Runs the message loop again on the crashed thread so the delayed runnable
                    // posted above can run. This returns early and skips the previous handler and
                    // System.exit.
                    Looper.loop();
                    return;
                }
                ex.getMessage();
                try {
                    LogRegistry.startStopLog.log("Crashed : "+ex.getMessage());
                    // Stores the crash time in key 262. This runs before the slower logging and
                    // dumping steps.
                    Preferences.setLong(262, System.currentTimeMillis());
                    String name = ex.getMessage();
                    // Worked example of the label: a null message gives buildTime followed by "
                    // Crashed", and the message "boom" gives buildTime, a space, then "boom".
                    if (name == null) {
                        name = AppConstants.buildTime +" Crashed";
                    } else {
                        name = AppConstants.buildTime +" "+name;
                    }
                    final StringWriter sw = new StringWriter();
                    final PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    String info = sw.toString();
                    if (info == null) {
                        info = "?";
                    }
                    // Saves the stack trace to key 297 before logging and dumping. If the process
                    // dies during these steps, the next onCreate still finds the trace and reports
                    // it.
                    Preferences.setString(297, info);
                    LogRegistry.startStopLog.log(info);
                    LogRegistry.dumpLogs(AppStorage.getLogsDir() +"/");
                    if (AppComponents.analytics != null) AppComponents.analytics.logActionWithLabel("APP_CRASH", name, info);
                    // Preferences.available is set to true only near the end of preference setup
                    // in onCreate. A crash before that point skips the listener restart and leaves
                    // the counter in key 39 unchanged.
                    if (Preferences.available) {
                        GalviVoService.startStopListeners(true, true);
                        Preferences.setInt(39, Preferences.getInt(39) +1);
                    }
                    // Clears key 297 once it has been reported, so the next start does not report
                    // the same trace again.
                    Preferences.setString(297, "");
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                } finally {
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, ex);
                    } else {
                        System.exit(1);
                    }
                }
            }
        });

        // Creates the shared components before any of them are published. QuestionManager takes
        // the same TrackingModeController instance.
        final ErrorLogger startErrorReporter = new ErrorLogger();
        final DeviceInfoHelper startDeviceInfo = new DeviceInfoHelper();
        final EmptyServiceHolder startServiceHolder = new EmptyServiceHolder();
        final ActivityRegistry activityRegistry = new ActivityRegistry();
        final ActivityIconLoader activityIconLoader = new ActivityIconLoader();
        final NotificationHelper notificationHelper = new NotificationHelper();
        final AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper();
        final DialogHelper dialogHelper = new DialogHelper();
        final NeuralNetworkManager neuralNetworkManager = new NeuralNetworkManager();
        final TrackingModeController trackingModeController = new TrackingModeController();
        final QuestionManager questionManager = new QuestionManager(trackingModeController);

        AppComponents.errorLogger = startErrorReporter;
        // Initialised before it is published as AppComponents.scheduler. Later code casts that
        // field back to DeviceInfoHelper.
        startDeviceInfo.initialize();
        AppComponents.scheduler = startDeviceInfo;
        AppComponents.serviceHolder = startServiceHolder;
        AppComponents.activityRegistry = activityRegistry;
        AppComponents.activityIconLoader = activityIconLoader;
        AppComponents.notificationHelper = notificationHelper;
        // Before this assignment, AppComponents.analytics may still be null. That is why the crash
        // handler checks it for null before logging.
        AppComponents.analytics = analyticsTracker;
        AppComponents.progressDialogHelper = progressDialogHelper;
        AppComponents.dialogHelper = dialogHelper;
        AppComponents.neuralNetwork = neuralNetworkManager;
        AppComponents.questionManager = questionManager;

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.0", System.nanoTime() - step);
            step = System.nanoTime();
        }

        // The Squid configuration and the database factory are installed here, before
        // PreferencesDb.getInstance() below requests the first DAO instance.
        SquidConfig.install(new com.yahoo.squidb.android.a_2());
        DatabaseProvider.set(new SquidDatabaseFactory(context));

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.1", System.nanoTime()-step);
            step = System.nanoTime();
        }

        boolean is24HourFormat = DateFormat.is24HourFormat(context);

        // Passes the current debugMode, which is set before the decision further down, and true as
        // the third argument when the device uses a 12-hour clock.
        Preferences.init(PreferencesDb.getInstance(), Preferences.debugMode, !is24HourFormat);

        // Weekend days per country code
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "UNK");
        StringUtil.putWeekendDays(6, 6, WeekendDayCache.countryInfo, "AF");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AL");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "DZ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AO");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AR");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AM");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AZ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AT");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "AU");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "BH");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "BD");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "BJ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "BE");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "BR");
        StringUtil.putWeekendDays(6, 1, WeekendDayCache.countryInfo, "BN");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "BI");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "BG");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CM");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CL");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CN");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "HR");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "CO");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "CR");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CZ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "DK");
        StringUtil.putWeekendDays(6, 6, WeekendDayCache.countryInfo, "DJ");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "EG");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ET");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "EE");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "GQ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "FI");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "FR");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "GA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "GM");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "DE");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "GH");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "HU");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "HK");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "IN");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ID");
        StringUtil.putWeekendDays(6, 6, WeekendDayCache.countryInfo, "IR");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "IQ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "IE");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "IL");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "IT");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CI");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "JP");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "JO");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "KZ");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "KW");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "KE");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "LA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "LV");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "LB");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "LY");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "LT");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "MG");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "MV");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "MW");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ML");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "MT");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "MR");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "MY");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "MX");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "MN");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "MA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "MZ");
        StringUtil.putWeekendDays(7, 7, WeekendDayCache.countryInfo, "NP");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "NL");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "NZ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "NG");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "KP");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "OM");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "PK");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "PS");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "PH");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "PL");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "PT");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "QA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "RO");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "RU");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "RW");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "SA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "SN");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "SG");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "SK");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ES");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ZA");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "KR");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "SD");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "SE");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "CH");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "SY");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "SC");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TW");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TZ");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TG");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TH");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TT");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TN");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "TR");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "UA");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "AE");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "GB");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "US");
        StringUtil.putWeekendDays(1, 1, WeekendDayCache.countryInfo, "UG");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "VN");
        StringUtil.putWeekendDays(6, 7, WeekendDayCache.countryInfo, "YE");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ZW");
        StringUtil.putWeekendDays(7, 1, WeekendDayCache.countryInfo, "ZM");

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.11", System.nanoTime()-step);
            step = System.nanoTime();
        }

        // Runs only when key 31 is no more than 1000 ms before the current time, or ahead of it.
        // Only then is the significant-motion sensor checked and the saved id looked up from
        // DebugFlags.homePackage.
        if (System.currentTimeMillis() - Preferences.getLong(31) <= 1000) {
            final SensorManager sensorManager = (SensorManager)
                    ReportBuilder.appContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
            // hasMotionSensor is only ever set to true here, never cleared. Key 55 follows it.
            if (sensor != null) SensorController.hasMotionSensor = true;
            if (SensorController.hasMotionSensor) {
                Preferences.setBoolean(55, true);
            }
            ReportBuilder.addSavedIdC(ActivityCache.findIdByLabel(DebugFlags.homePackage));
        }

        // Under a test harness or an automated monkey run, trackMode is forced to 2, key 39 is
        // reset to 0, keys 153 and 7 to 10 are set to 99, and key 33 is turned off.
        if (ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey()) {
            Preferences.trackMode = 2;
            Preferences.setInt(39, 0);
            Preferences.setInt(153, 99);
            Preferences.setInt(7, 99);
            Preferences.setInt(8, 99);
            Preferences.setInt(9, 99);
            Preferences.setInt(10, 99);
            Preferences.setBoolean(33, false);
        }

        Preferences.setBoolean(26, true);
        Preferences.setBoolean(27, true);

        // A debug build always turns debugMode on. Otherwise it is turned off, along with key 59,
        // only when buildTime is greater than key 61. In any other case the current value is kept.
        if (DatabaseDebugHelper.isDebugBuild) {
            Preferences.debugMode = true;
        } else if (AppConstants.buildTime > Preferences.getLong(61)) {
            Preferences.debugMode = false;
            Preferences.setBoolean(59, false);
        }
        // From here on the crash handler may restart listeners and update key 39.
        Preferences.available = true;

        // A trace left in key 297 means an earlier crash did not finish its handler. It is logged,
        // dumped and sent as APP_CRASH with the label "crash", and the key is cleared first so the
        // trace is reported only once.
        String failedError = Preferences.getString(297);
        if (!failedError.isEmpty()) {
            Preferences.setString(297, "");
            LogRegistry.startStopLog.log(failedError);
            LogRegistry.dumpLogs(AppStorage.getLogsDir() +"/");
            if (AppComponents.analytics != null) AppComponents.analytics.logActionWithLabel("APP_CRASH", "crash", failedError);
        }

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.20", System.nanoTime()-step);
            step = System.nanoTime();
        }

        Initializer.initialize();
        ConfigLoader.load();

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.21", System.nanoTime()-step);
            step = System.nanoTime();
        }

        // Attaches each DAO or store to the static cache that uses it. This happens before the
        // reload calls further down on PlaceCache, DataStore and ActivityCache.
        DataStore.setEventDao(EventsDb.getInstance());
        PlaceCache.init(PlacesDb.getInstance());
        DataStore.setRoomDao(RoomsDb.getInstance());
        DataStore.setCategoryDao(CategoriesDB.getInstance());
        DataStore.setDeviceDao(DevicesDb.getInstance());
        ActivityCache.initialize(ActivitiesDB.getInstance());
        DataStore.setLocationDao(GeolocationDao.getInstance());
        DataStore.setRouteDao(GeolocationDb.getInstance());
        DataMaintenance.setPlaceStore(TrajectoryStore.getInstance());
        DataMaintenance.setRoomStore(WaypointStore.getInstance());
        DataMaintenance.setStore(TimeslotTrajectoryStore.getInstance());
        ScanCache.setStore(WifiLocationStore.getInstance());
        DataMaintenance.setStatsStore(WifiScanTempStore.getInstance());
        DataStore.setPlaceDao(GoalsDb.getInstance());
        CalendarCache.setStore(CalendarEventsDB.getInstance());
        TimeslotCache.setBackend(DBTimeslots.getInstance());
        DataStore.setCategoryStatDao(DailyStatsDB.getInstance());
        DetailedStats.setDao(DetailedStatsDb.getInstance());

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.22", System.nanoTime()-step);
            step = System.nanoTime();
        }

        // Copies keys 206, 121 and 358 into DebugFlags fields once at start-up. Later changes to
        // these keys do not reach those fields unless something copies them again.
        DebugFlags.enabled = Preferences.getBoolean(206);
        DebugFlags.fallbackEnd = Preferences.getLong(121);
        DebugFlags.cutoffTime = Preferences.getLong(358);

        LocationTracker.stopTracking();

        // The neural network manager becomes the dispatcher's listener before
        // ActivityDispatcher.init and before any event is processed further down.
        ActivityDispatcher.listener = AppComponents.neuralNetwork;
        GoalsList.setListener(new GoalListAdapter());
        EngagementManager.getInstance().addListener(new EngagementStepListener());

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.23", System.nanoTime()-step);
            step = System.nanoTime();
        }

        // Loads the cached data through the stores attached above, then the saved state of
        // Timeslots and FastSaveManager, before any episode processing.
        PlaceCache.reload();
        DataStore.loadRooms();
        DataStore.loadCategories();
        DataStore.loadDevices();
        ActivityCache.reloadCache();
        Timeslots.loadState();
        FastSaveManager.loadState();

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.3", System.nanoTime()-step);
            step = System.nanoTime();
        }

        AppSetup.initAppInfo(context);

        StartMyServiceAtBootReceiver.enableBootReceiver();

        // Logging is switched on just before the first DebugLog entry, "app start".
        DebugLog.enabled = true;

        ((DeviceInfoHelper) AppComponents.scheduler).updateWifiStatus();

        DebugLog.log("app start");

        // The calendar is refreshed before the CalendarDate objects for the saved day and today
        // are built below.
        CalendarDate.refreshCalendar();

        // Key 247 holds the session day as the integer form of a CalendarDate. It is compared with
        // today to notice a clock that has moved backward.
        CalendarDate sessionDay = new CalendarDate(Preferences.getInt(247));
        CalendarDate currentDay = new CalendarDate();
        if (currentDay.isOnOrAfter(sessionDay)) {
            ReportBuilder.sessionStore = currentDay;
        } else {
            HistoryLog.logNote(StringUtil.newBuilder("Do not go back in time from ").append(sessionDay.toInt())
                    .append(" to ").append(currentDay.toInt()).toString());
            ReportBuilder.sessionStore = sessionDay;
        }
        // Whichever branch ran above, sessionStore ends up as today's date, and cleanResult holds
        // today's integer form.
        ReportBuilder.sessionStore = currentDay;
        ReportBuilder.cleanResult = currentDay.toInt();
        // Offset of the default time zone from UTC in milliseconds at this instant, including
        // daylight saving: for example 7,200,000 for UTC+2. The midnight roll-over below uses it.
        ReportBuilder.zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        Preferences.setInt(247, ReportBuilder.cleanResult);

        // ActivityRegistry gets its own CalendarDate built from the session day, not the same
        // object held by sessionStore.
        ActivityRegistry.dataStore = new CalendarDate(ReportBuilder.sessionStore);

        CalendarStatus.loadCalendars();

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.4", System.nanoTime()-step);
            step = System.nanoTime();
        }

        ActivityDispatcher.init();
        // Runs when Timeslots moves to a new day: it dumps and zips logs for the day before,
        // clears key 54 if it is positive, restores the main page if a main activity is
        // registered, and removes null icon bitmaps.
        Timeslots.nextDayCallback = new Runnable() { @Override public void run() {
            LogRegistry.dumpLogs(AppStorage.getLogsDir() +"/");
            if (Preferences.getLong(54) > 0) {
                Preferences.setLong(54, 0L);
            }
            MainActivity mainActivity = ActivityRegistry.mainActivity;
            if (mainActivity != null) mainActivity.restorePageIndex();
            AppStorage.cleanUpOldFiles();
            AppStorage.zipLogs(AppStorage.getLogsDir(), ReportBuilder.sessionStore.previousDay());
            ActivityIconLoader.removeNullBitmaps();
            CalendarDate today = ReportBuilder.sessionStore;
            CalendarDate weekStart = today.startOfWeek();
            // Only on the first day of the week, and only after the tutorial is over, is key 82
            // set to whether WeeklyReport has enough data. On other days key 82 keeps its value.
            if (CalendarDate.sameDate(today, weekStart) && TutorialStatus.isOver()) {
                // check if report is ready
                if (WeeklyReport.hasEnoughData()) {
                    Preferences.setBoolean(82, true);
                } else {
                    Preferences.setBoolean(82, false);
                }
            }
        }};
        Episode current = ActivityDispatcher.current;
        boolean written = false;
        if (current != null) {
            // An episode whose day integer is later than today is treated as the real current day,
            // and the stored state is moved to that day.
            if (current.sourceType > ReportBuilder.cleanResult) {
                HistoryLog.logNote(StringUtil.newBuilder("Restore future time ").append(ReportBuilder.cleanResult)
                        .append(" to ").append(ActivityDispatcher.current.sourceType).toString());
                ReportBuilder.refreshStoredState(new CalendarDate(ActivityDispatcher.current.sourceType));
            }
            // Key 99 holds the latest time the app has recorded. Below it is raised to the current
            // time and never lowered.
            long last = Preferences.getLong(99);
            // Minutes between now and the episode's zoneOffset field. Above 480 minutes, which is
            // 8 hours, and outside activity type 80, the shorter 30-minute gap threshold applies.
            final int missTime = TimeUtils.minutesBetween(System.currentTimeMillis(), ActivityDispatcher.current.zoneOffset);
            if (ActivityDispatcher.current.activityId != ActivityCache.getTypeId(80) && missTime > 480) {
                // Worked example: if key 99 was 45 minutes ago, this branch inserts a
                // PreviousOffEvent and adds 2,700,000 ms of off time to today, while the two-hour
                // branch below would not (45 < 120).
                if (last < System.currentTimeMillis() - 30*60*1000) {
                    // zoneOffset is saved and put back after processEvent, so inserting the off
                    // event does not change the episode's own timestamp.
                    final long end = ActivityDispatcher.current.zoneOffset;
                    ActivityDispatcher.processEvent(new PreviousOffEvent(last), true);
                    DataStore.addOffTime(ReportBuilder.cleanResult, System.currentTimeMillis()-last);
                    ActivityDispatcher.current.zoneOffset = end;
                }
            } else {
                // The threshold is 2 hours (7,200,000 ms). The episode's zoneOffset is restored
                // after processEvent, as in the branch above.
                if (last < System.currentTimeMillis() - 2*60*60*1000) {
                    final long end = ActivityDispatcher.current.zoneOffset;
                    ActivityDispatcher.processEvent(new PreviousOffEvent(last), true);
                    DataStore.addOffTime(ReportBuilder.cleanResult, System.currentTimeMillis()-last);
                    ActivityDispatcher.current.zoneOffset = end;
                }
            }
            // Moves the episode forward one midnight per pass until its day reaches today.
            // handleMidnight has to advance sourceType for the loop to end, and the limit of 1000
            // passes stops it if that never happens.
            for (int i = 0; ActivityDispatcher.current.sourceType < ReportBuilder.cleanResult && i < 1000; i++) {
                TimeUtils.recordTiming(ActivityDispatcher.current.startTime);
                final CalendarDate midnight = new CalendarDate(ActivityDispatcher.current.sourceType).nextDay();
                // Next midnight of the episode's day, shifted by the zone offset.
                // The waiting time is how long the episode ran from its zoneOffset up to that
                // instant.
                final long actualTime = midnight.toDate().getTime() + ReportBuilder.zoneOffset;
                // Worked example: midnight at T, ReportBuilder.zoneOffset 3,600,000 and an episode
                // zoneOffset of T minus 7,200,000 give T+3,600,000-(T-7,200,000) = 10,800,000 ms.
                final long current_waiting_time = actualTime - ActivityDispatcher.current.zoneOffset;
                TimeUtils.recordTiming(current_waiting_time);
                ActivityDispatcher.handleMidnight(current_waiting_time, midnight);
                written = true;
            }
            // Once the roll-over is done, the episode's zoneOffset field is set to the current
            // zone offset.
            ActivityDispatcher.current.zoneOffset = ReportBuilder.zoneOffset;
        }
        // Keeps key 99 at the later of its old value and now, so a clock that moved backward never
        // lowers it.
        Preferences.setLong(99,
                Math.max(Preferences.getLong(99), System.currentTimeMillis()));
        // The previous day's logs are zipped only when at least one midnight was handled above.
        if (written) AppStorage.zipLogs(AppStorage.getLogsDir(), ReportBuilder.sessionStore.previousDay());

        // Loads stay points for today's day integer, after the session day has been settled.
        StayTracker.loadPoints(ReportBuilder.cleanResult);

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.5", System.nanoTime()-step);
            step = System.nanoTime();
        }

        LogRegistry.startStopLog.log("START "+ AppConstants.buildTime);
        // StartEvent is dispatched only after the off time and the midnight roll-over, so it
        // applies to today's state.
        ActivityDispatcher.processEvent(new StartEvent(), true);

        SleepDetector.check();

        // When the screen is on, the screen-on state is set up, and the update with the reason
        // "init" runs only when the keyguard is not locked.
        if (ReportBuilder.powerManager.isScreenOn()) {
            DebugFlags.onScreenOn();
            if (!ReportBuilder.keyguardManager.isKeyguardLocked()) {
                DebugFlags.updateScreenState(false, "init");
            }
        } else {
            DebugFlags.onScreenOff();
        }

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.6", System.nanoTime()-step);
            step = System.nanoTime();
        }

        AnalyticsTracker.initialize(context);
        // Adds to the counter for today's day integer. This runs on every onCreate.
        DataStore.incrementCount(ReportBuilder.cleanResult);
        com.facebook.FacebookSdk.sdkInitialize(context);

        if (Preferences.profilePerformance) {
            AppPerformance.record("AndroidApplication.onCreate.7", System.nanoTime()-step);
            step = System.nanoTime();
        }

        // The migration runs while key 178 is empty. It copies the old USER_* login values into
        // keys 177, 178, 179 and 176. If the old email is empty, key 178 stays empty and the copy
        // runs again on the next start.
        if (Preferences.getString(178).equals("")) {
            final SharedPreferences mPrefsOld = ReportBuilder.prefs;
            // Unless logged in, the provider is AuthProvider.NONE. The old type code defaults to
            // "N" when it is missing.
            final AuthProvider logInMethod = AppConstants.isLoggedIn() ?
                    AuthProvider.fromCode(mPrefsOld.getString("USER_LOG_TYPE", "N")) : AuthProvider.NONE;
            final String personName = mPrefsOld.getString("USER_NAME", "");
            final String loggedInEmail = mPrefsOld.getString("USER_MAIL", "");
            // Key 97 gets the old email only if key 97 is still empty and that email is not empty,
            // so an address already stored there is never replaced.
            if (Preferences.getString(97).isEmpty() && loggedInEmail != null && !loggedInEmail.isEmpty()) {
                Preferences.setString(97, loggedInEmail);
            }
            final String personPhotoUrl = mPrefsOld.getString("USER_PHOTO_URL", "");
            Preferences.setString(177, logInMethod.getCode());
            Preferences.setString(178, loggedInEmail);
            Preferences.setString(179, personPhotoUrl);
            Preferences.setString(176, personName);
            new StringBuilder()
                    .append("\ntransition shows loggedIn = ").append(AppConstants.hasCredentials())
                    .append("\nsaved token = ").append(Preferences.getString(58))
                    .append("\nloginType ").append(logInMethod)
                    .append("\npersonName ").append(personName)
                    .append("\npersonEmail ").append(loggedInEmail)
                    .append("\npersonPhotoUrl ").append(personPhotoUrl).toString();
        }

        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() { @Override public void run() {
            // Local step shadows the outer one, so the .8 record measures only this delayed task,
            // which runs 3000 ms after it is posted.
            final long step = System.nanoTime();

            AppComponents.notificationHelper.onRefresh();

            // Key 53 is incremented once per onCreate, when the delayed task runs.
            Preferences.setInt(53, Preferences.getInt(53) + 1);

            for (final Place place : PlaceCache.places.valueCollection()) {
                // Normalize place names
                final String name = place.name;
                // Places with a null name are skipped, so setNormalizedName is never called with
                // null.
                if (name != null) {
                    place.setNormalizedName(name);
                }
            }

            GoalsList.loadMissingGoals();
            CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current,
                    true, false, false, "onCreate");

            final ApiManager instance = ApiManager.getInstance();
            instance.checkCredentials();

            final Callable<Void> mainTask = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MyFirebaseMessagingService.refreshToken();
                    return null;
                }
            };
            // The token refresh goes through Task2.execute instead of running directly inside this
            // task.
            Task2.execute(mainTask);

            // makes sure the billing manager exists
            PlayBillingManager.getInstance(context);
            // A subscription is posted when versionCode has risen past key 189 and equals 1045.
            // It is also posted when key 168 is within the last 7 days (604,800,000 ms).
            if (((AppConstants.versionCode > Preferences.getInt(189)) &&
                    (AppConstants.versionCode == 1045)) ||
                    (Preferences.getLong(168) + 604800000L >=
                            System.currentTimeMillis())) {
                // Worked example: versionCode 1045 with key 189 at 1040 posts the subscription. So
                // does key 168 set three days ago, because 168 plus 604,800,000 is still at least
                // the current time.
                PlayBillingManager.getInstance(context).postSubscription();
            }
            PlayBillingManager.getInstance(context).checkStillPremium(true);

            // The tracking service is started last in the delayed task, about 3000 ms after
            // onCreate posted it.
            startTimeService(context);

            AppPerformance.record("AndroidApplication.onCreate.8", System.nanoTime()-step);
        }}, 3000);

        // For a new user, where tutorialStatus is 0 and DateUtils.isNeedsCheck() holds, this sets
        // keys 335, 319 (7,200,000 ms), 336 and 323, toggles the lock-screen service and advances
        // the tutorial status twice with 99.
        if (DateUtils.isNeedsCheck() && Preferences.tutorialStatus == 0) {
            Preferences.setBoolean(335, true);
            UiHelper.toggleLockScreenService();
            Preferences.setLong(319, 7200000L);
            TutorialStatus.advanceStatus(99);
            Preferences.setLong(336, 1L);
            TutorialStatus.timeForSurvival = true;
            TutorialStatus.advanceStatus(99);
            Preferences.setLong(323, System.currentTimeMillis());
        }
    }

    /**
     * Starts GalviVoService: as a plain service before Oreo, otherwise as a foreground service.
     * lastStartTime is stamped just before each start. A foreground start that fails is recorded
     * in Crashlytics and tried once more. If the second attempt also fails, startBlocked is set to
     * true.
     */
    public static void startTimeService(Context context) {
        final Intent theIntent = new Intent(context, GalviVoService.class);

        if (DeviceInfoHelper.isPreOreo()) {
            GalviVoService.lastStartTime = System.currentTimeMillis();
            context.startService(theIntent);
        } else {
            // When AuthState reports a block, nothing is started and startBlocked is cleared.
            if (AuthState.isBlocked()) {
                GalviVoService.startBlocked = false;
                return;
            }
            try {
                GalviVoService.lastStartTime = System.currentTimeMillis();
                context.startForegroundService(theIntent);
                GalviVoService.startBlocked = false;
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                try {
                    context.startForegroundService(theIntent);
                    GalviVoService.startBlocked = false;
                } catch (Exception e2) {
                    FirebaseCrashlytics.getInstance().recordException(e2);
                    e2.printStackTrace();
                    GalviVoService.startBlocked = true;
                }
            }
        }
    }

    /**
     * Content URI parsed once when the class loads and shared as a constant.
     */
    public static final Uri debugTasksUri = Uri.parse("content://com.galvivo.debug.provider/tasks");

}
