/*
 * Runs the tracking service and keeps its location tracker, Wi-Fi scan manager, screen listener
 * and sensor handler in static fields, so other code can reach them without binding.
 * onStartCommand records start times, promotes the service to the foreground on Oreo and later,
 * and calls startStopListeners(false, false) to rebuild every listener and start sensors and
 * location. onDestroy calls startStopListeners(true, true) to tear them down without restarting
 * anything. Preferences.trackMode gates the work: 0 means no trackers are created. resetTracking
 * only creates a tracker when none exists, so a restart must destroy geoTracker first, as
 * stopTracker and cleanupTrackers do.
 */
package com.galvivo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppBootstrap;
import com.galvivo.AppState;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.LocationScheduler;
import com.galvivo.core.TutorialStatus;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.LocationFix;
import com.galvivo.event.StartEvent;
import com.galvivo.event.StopEvent;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.ui.UiHelper;

import com.galvivo.core.AppComponents;

public class GalviVoService extends Service {
    /**
     * Set by onCreate and onStartCommand and cleared by onDestroy, so it is null whenever the
     * service is not running.
     */
    private static GalviVoService instance;
    public static long lastUpdate;
    /**
     * Created by the first startStopListeners call, even a stopping one, and unregistered and
     * cleared by a later stopping call.
     */
    private static BroadcastListener screenListener;
    public static LocationTracker geoTracker;
    public static WifiScanManager motionTracker;
    private static SensorHandler activityRecognizer;
    public static long accelTotalCount = 0L;
    public static long lightTotalCount = 0L;
    public static long startedAt = 0L;
    /**
     * Raw counts since periodStart that updateStatsCounters turns into per-minute rates and then
     * zeroes.
     */
    public static long eventsThisPeriod = 0L;
    public static long samplesThisPeriod = 0L;
    public static long periodStart = 0L;
    /**
     * Per-minute rates for the last finished period, written only by updateStatsCounters.
     */
    public static long accelRecentCount = 0L;
    public static long lightRecentCount = 0L;
    public static long totalMoves = 0L;
    /**
     * Milliseconds the motion sensor listened, summed by MotionSensorListener.
     */
    public static long accelTimeCount = 0L;
    public static boolean connected = false;
    public static boolean inForeground = false;
    public static boolean restartNeeded = false;
    public static boolean startBlocked = false;
    public static long lastStartTime = 0L;

    /**
     * When a tracker exists, this only lowers its priority and keeps it alive. Without one it
     * falls back to cleanupTrackers(false), which also stops the Wi-Fi scan manager and drops it.
     */
    public static void stopTracking() {
        LocationTracker locationTracker = geoTracker;
        if (locationTracker != null) {
            locationTracker.updatePriority(false);
        } else {
            cleanupTrackers(false);
        }
    }

    /**
     * The log entry is written before the null check, so "Geolocation frozen" is recorded even
     * when no tracker exists.
     */
    public static void freezeGeolocation() {
        LocationFix fix = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
        fix.label = "Geolocation frozen";
        GeolocationLog.add(fix);
        LocationTracker tracker = geoTracker;
        if (tracker != null) {
            tracker.freeze();
        }
    }

    public static GalviVoService getInstance() {
        return instance;
    }

    /**
     * Closes the current stats period and then quiets the trackers and sensors. For example, 30
     * events over a 120000 ms period give 30 * 60000 / 120000 = 15 per minute, and integer
     * division drops any fraction. The guard skips the division when the period started in the
     * same millisecond, which leaves both rates at 0. motionTracker is stopped here but not
     * cleared.
     */
    public static void updateStatsCounters() {
        accelRecentCount = 0L;
        lightRecentCount = 0L;
        if (System.currentTimeMillis() != periodStart) {
            accelRecentCount = eventsThisPeriod * 60000L / (System.currentTimeMillis() - periodStart);
            lightRecentCount = samplesThisPeriod * 60000L / (System.currentTimeMillis() - periodStart);
        }
        eventsThisPeriod = 0L;
        samplesThisPeriod = 0L;
        periodStart = System.currentTimeMillis();
        // This reads the serviceStarted flag of the config package's LocationTracker class, not of
        // the geoTracker type.
        if (geoTracker != null && !com.galvivo.config.LocationTracker.serviceStarted) {
            geoTracker.updatePriority(false);
        }
        LocationTracker tracker = geoTracker;
        if (tracker != null) {
            tracker.checkLastReceived();
        }
        WifiScanManager scanManager = motionTracker;
        if (scanManager != null) {
            scanManager.stopScanning();
        }
        SensorController.stopAllSensors();
        // The handler is stopped but kept, so startStopListeners can still find it and call onStop
        // on it again.
        if (activityRecognizer != null && TutorialStatus.isOver()) {
            activityRecognizer.onStop();
        }
    }

    /**
     * Returns true only when Play Services reports success (code 0). Otherwise it returns false.
     * When the main activity is showing and the error is user-resolvable, it first shows the Play
     * Services error dialog with request code 101.
     */
    public static boolean checkPlayServices() {
        boolean result = true;

        try {
            int i;
            com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
            i = googleApiAvailability.isGooglePlayServicesAvailable(ReportBuilder.appContext);
            if (i == 0) {
                return result;
            }
            if (ActivityRegistry.mainActivity != null && !ActivityRegistry.mainActivity.isFinishing()) {
                if (AppComponents.errorLogger == null) {
                    // throw null raises a NullPointerException, which the catch below records to
                    // Crashlytics before returning false.
                    throw null;
                }

                if (googleApiAvailability.isUserResolvableError(i)) {
                    googleApiAvailability.getErrorDialog(ActivityRegistry.mainActivity, i, 101).show();
                }

                return false;
            }

            if (AppComponents.errorLogger == null) {
                throw null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return false;
    }

    /**
     * Leaves the foreground and removes the notification, then runs the onDestroy teardown
     * directly. After that it asks the bootstrap to start the service again and dispatches a
     * StartEvent.
     */
    public static void stopAndRestart() {
        if (instance != null) {
            instance.stopForeground(true);
            instance.onDestroy();
        }
        AppBootstrap.startTimeService(ReportBuilder.appContext);
        ActivityDispatcher.processEvent(new StartEvent(), true);
    }

    /**
     * While tracking is on, this acts as a restart: the old tracker is destroyed and resetTracking
     * immediately creates a new one.
     */
    public static void stopTracker() {
        LocationTracker locationTracker = geoTracker;
        if (locationTracker != null) {
            locationTracker.destroy();
            geoTracker = null;
        }

        if (Preferences.trackMode != 0) {
            resetTracking();
        }
    }

    /**
     * stop tears everything down, and appOpened skips the sensor and location restart at the end.
     * onStartCommand passes (false, false) and onDestroy passes (true, true). With stop false the
     * trackers are first cleared. Only trackMode 2 or 3 gets a new geoTracker, so with mode 1 no
     * location tracker remains, but the Wi-Fi scanner and light sensor handler are still
     * recreated.
     */
    public static void startStopListeners(boolean stop, boolean appOpened) {
        BroadcastListener screenListener = GalviVoService.screenListener;
        if (screenListener == null) {
            GalviVoService.screenListener = new BroadcastListener();
        } else if (stop) {

            // The receiver was registered on the application context, so it has to be unregistered
            // on that same context.
            ReportBuilder.appContext.unregisterReceiver(screenListener.receiver);
            GalviVoService.screenListener = null;
        }

        cleanupTrackers(stop);
        int i = Preferences.trackMode;
        if ((i == 2 || i == 3) && !stop) {
            resetTracking();
        }

        SensorHandler sensorHandler = GalviVoService.activityRecognizer;
        if (sensorHandler != null) {
            sensorHandler.onStop();
            activityRecognizer = null;
        }
        if (Preferences.trackMode != 0 && !stop) {
            motionTracker = new WifiScanReceiver();
            motionTracker.startScanning();
            // Listens until a stats update once the tutorial is over.
            activityRecognizer = new LightSensorHandler();
            activityRecognizer.onStart();
        }
        if (!appOpened) {
            SensorController.initSensors();
            LocationScheduler.restartLocation("startStopListeners");
        }
    }

    /**
     * With tracking on and stop false, resetTracking may create a tracker just before it is
     * destroyed here. Either way, geoTracker and motionTracker both end up null.
     */
    private static void cleanupTrackers(boolean stop) {
        if (Preferences.trackMode != 0 && !stop) {
            resetTracking();
        }

        LocationTracker locationTracker = geoTracker;
        if (locationTracker != null) {
            locationTracker.destroy();
            geoTracker = null;
        }

        WifiScanManager scanManager = motionTracker;
        if (scanManager != null) {
            scanManager.stopScanning();
            motionTracker = null;
        }
    }

    /**
     * Creates the geolocation tracker when none is running; its constructor requests location
     * updates and seeds a first fix. Callers destroy the old tracker first to restart it.
     */
    public static void resetTracking() {
        if (geoTracker == null) {
            geoTracker = new LocationTracker();
        }
    }

    /**
     * Creates a tracker only when tracking is on and none is running, and leaves an existing one
     * alone.
     */
    public static void refreshState() {
        if (Preferences.trackMode != 0) {
            resetTracking();
        }
    }

    /**
     * Registered for SCREEN_OFF only while updateLockscreen(true) is in effect.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                intent.getAction().equals("android.intent.action.SCREEN_OFF");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * true registers the screen-off receiver and false unregisters it. Android throws
     * IllegalArgumentException when unregistering a receiver that was never registered, and the
     * empty catch swallows it.
     */
    public void updateLockscreen(boolean z) {
        if (z) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            registerReceiver(this.screenReceiver, filter);
        } else {
            try {
                if (screenReceiver != null) {
                    unregisterReceiver(screenReceiver);
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * The bootstrap runs first when the shared app context is unset, because later steps and
     * static helpers read ReportBuilder. After that it stores the instance, marks the app active
     * and registers the screen receiver if preference 335 is set.
     */
    @Override
    public void onCreate() {
        toString();
        System.currentTimeMillis();
        super.onCreate();
        if (ReportBuilder.appContext == null) {
            AppBootstrap.onCreate(getApplicationContext());
        }

        GalviVoService.instance = this;
        AppState.setActive(true);
        updateLockscreen(Preferences.getBoolean(335));
    }

    /**
     * The StopEvent is dispatched before the listeners are torn down. Logs are dumped after all
     * sensors are released, and instance is cleared only after that.
     */
    @Override
    public void onDestroy() {
        LogRegistry.startStopLog.log("Destroying service");
        ActivityDispatcher.processEvent(new StopEvent(1), true);
        startStopListeners(true, true);
        SensorController.releaseListeners();
        LogRegistry.dumpLogs(AppStorage.getLogsDir() + '/');
        GalviVoService.instance = null;
        LogRegistry.debugLog.log("GalviVoService destroyed");
        super.onDestroy();
    }

    /**
     * startedAt and periodStart are set 1 ms in the past, so the first updateStatsCounters call
     * sees an elapsed time of at least 1 ms. START_STICKY makes Android recreate the service after
     * killing it, calling this again with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        toString();
        GalviVoService.startedAt = System.currentTimeMillis() - 1L;
        periodStart = System.currentTimeMillis() - 1L;
        instance = this;
        // From Oreo on it is started with startForegroundService, so it must promote itself at once.
        if (!DeviceInfoHelper.isPreOreo()) {
            startForeground(-1, NotificationHelper.createTrackingNotification());
            inForeground = true;
        }
        AppState.setActive(true);
        startStopListeners(false, false);
        UiHelper.toggleLockScreenService();
        return START_STICKY;
    }

    /**
     * Only logs the event; the service itself keeps running after the task is removed.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        LogRegistry.startStopLog.log("onTaskRemoved, user swiped app from app list");
        super.onTaskRemoved(intent);
    }
}
