/*
 * Turns system broadcasts (screen, power, clock, Wi‑Fi, battery, airplane mode, location mode,
 * phone state, idle and power‑save, connectivity) and the app's own notification actions into one
 * of three things: changes to shared static state in DebugFlags and Preferences, events passed to
 * ActivityDispatcher.processEvent, or log dumps. Constructing a BroadcastListener creates one
 * BroadcastListenerReceiver and registers it on ReportBuilder.appContext for every action.
 * App-defined actions are registered without export on API 33+. On API 26+ the constructor also
 * schedules CalendarReceiver's content-trigger job. Every delivery ends with MinuteBatch.runIfDue.
 * The static call timestamps carry state from one phone-state broadcast to the next.
 */
package com.galvivo.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.UsageTracker;
import com.galvivo.config.AuthState;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.MoveTracker;
import com.galvivo.core.AppComponents;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.MinuteBatch;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;
import com.galvivo.event.ContactEvent;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.ShutdownEvent;
import com.galvivo.event.UserPresentEvent;
import com.galvivo.timeslot.TimelineReminder;
import com.galvivo.timeslot.TimeslotShortcuts;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.debug.ContactsActivity;

public class BroadcastListener {

    /**
     * callStartTime is set on RINGING or OFFHOOK and callEndTime on IDLE. Both are static, so
     * their values survive between separate broadcast deliveries. A value of 0 means unset, and
     * both go back to 0 after a contact event is built.
     */
    static long callStartTime, callEndTime;
    /**
     * One switch on the action string handles every registered filter. Actions without a case do
     * nothing except the final runIfDue.
     */
    public static class BroadcastListenerReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a String throws NullPointerException for a null value, so every
            // delivered intent must carry an action.
            switch (intent.getAction()) {
                // Boot completion does no work of its own here; only the runIfDue after the switch
                // runs.
                case Intent.ACTION_BOOT_COMPLETED:
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // Both screen transitions request a backup from BackupScheduler with the same
                    // arguments before anything else.
                    BackupScheduler.scheduleBackup(true, null);
                    DebugFlags.onScreenOn();
                    MinuteBatch.runIfDue();
                    // The screen state is updated only when the device wakes already unlocked. A
                    // wake onto a locked screen is left for ACTION_USER_PRESENT to report after
                    // the user unlocks. API 22 and later check isDeviceLocked; older versions can
                    // only check whether the keyguard is showing.
                    if (Build.VERSION.SDK_INT >= 22) {
                        if (!ReportBuilder.keyguardManager.isDeviceLocked()) {
                            DebugFlags.updateScreenState(true, "screen on unlocked 22+");
                        }
                    } else {
                        if (!ReportBuilder.keyguardManager.isKeyguardLocked()) {
                            DebugFlags.updateScreenState(true, "screen on unlocked");
                        }
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    BackupScheduler.scheduleBackup(true, null);
                    DebugFlags.onScreenOff();
                    // Open usage periods are closed on every screen off, as they are again at
                    // shutdown.
                    UsageTracker.closeOpenPeriods();
                    // A ScreenOffEvent needs three things: tracking enabled, checkBackupAllowed
                    // returning false, and DebugFlags.shouldTrackScreenOff agreeing.
                    if (Preferences.isTrackingEnabled() && !BackupScheduler.checkBackupAllowed()) {
                        if (DebugFlags.shouldTrackScreenOff()) {
                            ActivityDispatcher.processEvent(new ScreenOffEvent(), true);
                        }
                    }
                    break;
                case Intent.ACTION_USER_PRESENT:
                    DebugFlags.updateScreenState(false, "ACTION_USER_PRESENT");

                    // The posted event is considered only when the cached activity for type id 64
                    // exists and is not marked ignored.
                    final Activity2 lastActivity = ActivityCache.getActivity(ActivityCache.getTypeId(64));
                    if (Preferences.isTrackingEnabled()
                            && !BackupScheduler.checkBackupAllowed()
                            && lastActivity != null
                            && !lastActivity.ignored) {
                        // The UserPresentEvent is posted to the main thread with a 10 second
                        // delay. Tracking and backup state are checked again when it runs, because
                        // either can change during the delay. The event is dropped if
                        // ActivityRegistry.mainActivity is non-null by then.
                        AppComponents.scheduler.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Preferences.isTrackingEnabled()
                                        && !BackupScheduler.checkBackupAllowed()
                                        && ActivityRegistry.mainActivity == null) {
                                    // The device id is read when the delayed task runs, not when
                                    // the broadcast arrived.
                                    long deviceId = AppComponents.scheduler.getDeviceId();
                                    ActivityDispatcher.processEvent(new UserPresentEvent(deviceId), true);
                                }
                            }
                        }, 10 * DateUtils.SECOND_IN_MILLIS);
                    }
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    // Plugging in runs due tasks, sets the charging flag and stores the connection
                    // time through AuthState. Unplugging only clears the flag.
                    MinuteBatch.runIfDue();
                    DebugFlags.charging = true;
                    AuthState.setLastPowerTime(System.currentTimeMillis());
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    DebugFlags.charging = false;
                    break;
                case Intent.ACTION_SHUTDOWN:
                    // The order matters at shutdown. Due tasks and usage periods are flushed
                    // first, then the shutdown flag is set.
                    MinuteBatch.runIfDue();
                    UsageTracker.closeOpenPeriods();
                    DebugFlags.shutdown = true;
                    LogRegistry.startStopLog.log("Shutting down");
                    // The ShutdownEvent must be sent before trackMode is cleared below, because
                    // this test reads the value that the next block sets to 0.
                    if (Preferences.trackMode != 0) {
                        ActivityDispatcher.processEvent(new ShutdownEvent(), true);
                    }
                    if (Preferences.trackMode != 0) {
                        // Only the in-memory trackMode field is set to 0 here, so code that reads
                        // it afterwards treats tracking as off.
                        Preferences.trackMode = 0;
                        LogRegistry.startStopLog.log("Track off temp");
                    }
                    GalviVoService.startStopListeners(false, false);
                    // Logs are dumped last, so the dump includes the shutdown messages logged
                    // above.
                    LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
                    break;
                // Date, time and time zone changes all pass the current wall-clock time to
                // DebugFlags.onTimeChanged.
                case Intent.ACTION_DATE_CHANGED:
                    DebugFlags.onTimeChanged(System.currentTimeMillis());
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    DebugFlags.onTimeChanged(System.currentTimeMillis());
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    DebugFlags.onTimeChanged(System.currentTimeMillis());
                    break;
                case Intent.ACTION_TIME_TICK:
                    // TIME_TICK arrives once a minute, and only to receivers registered at runtime
                    // like this one. Here the batch runs unconditionally with the current time,
                    // while other cases call only runIfDue.
                    MinuteBatch.runBatch(System.currentTimeMillis());
                    break;
                // For WIFI connect/disconnect
                case WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION:
                // All three Wi‑Fi actions share one handler. A single Wi‑Fi change can deliver
                // several of them in a row, and each one repeats the status update, the BSSID
                // report and the refresh.
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    AppComponents.scheduler.updateWifiStatus();
                    DeviceInfoHelper.reportWifiBssid();
                    AppComponents.activityRegistry.refreshAll(false);
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    DebugFlags.lowBattery = true;
                    // Low battery sets the flag and stores the current time under preference key
                    // 248. BATTERY_OKAY only clears the flag.
                    Preferences.setLong(248, System.currentTimeMillis());
                    break;
                case Intent.ACTION_BATTERY_OKAY:
                    DebugFlags.lowBattery = false;
                    break;
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // The "state" extra is true when airplane mode was switched on; a missing
                    // extra counts as off. Switching it off asks LocationScheduler for the next
                    // location check. Switching it on forces move state 0 at the current time, but
                    // only when preference 34 is set. The flag is stored after either branch.
                    boolean newState = intent.getBooleanExtra("state", false);
                    if (!newState) {
                        LocationScheduler.checkNextLocation();
                    } else {
                        if (Preferences.getBoolean(34)) {
                            MoveTracker.setMoveState(0, System.currentTimeMillis(), true, "Airplane mode");
                        }
                    }
                    DebugFlags.airplaneMode = newState;
                    break;
                case LocationManager.MODE_CHANGED_ACTION:
                    // System location mode setting changed
                    com.galvivo.config.LocationTracker.onGeolocRestored();

                    LocationTracker gt = GalviVoService.geoTracker;
                    if (gt != null) {
                        gt.updatePriority(false);
                    }
                    break;
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    // The "state" extra holds one of the TelephonyManager EXTRA_STATE_* strings.
                    // When it is null, the broadcast is only logged.
                    String callState = intent.getStringExtra("state");
                    if(callState == null){
                        LogRegistry.callsLog.log("ACTION_PHONE_STATE_CHANGED callState null");
                    }else {
                        // Any state other than IDLE, including RINGING, counts as in a call. The
                        // comparison ignores case.
                        boolean inCall = !GeneralUtils.sameTextIgnoreCase(callState, TelephonyManager.EXTRA_STATE_IDLE);
                        Episode current = ActivityDispatcher.current;
                        // call is true when a call has just ended or the current episode is a
                        // phone episode. For example, OFFHOOK sets inCall true. The following IDLE
                        // then sees DebugFlags.inCall true and inCall false, so call becomes true.
                        // That sends a ScreenOffEvent if tracking is on and ringing is not
                        // flagged.
                        boolean call = (DebugFlags.inCall && !inCall) || (current != null && current.phoneType);
                        // This update must come after computing call, because call reads the
                        // previous value of DebugFlags.inCall.
                        DebugFlags.inCall = inCall;
                        if (Preferences.trackMode != 0 && !DebugFlags.ringing && call) {
                            ActivityDispatcher.processEvent(new ScreenOffEvent(), true);
                        }
                        // RINGING and OFFHOOK both set the start time. An answered incoming call
                        // goes RINGING then OFFHOOK, so its start moves to pickup. An outgoing
                        // call reaches OFFHOOK directly. A missed call goes from RINGING straight
                        // to IDLE and keeps the ring time.
                        if(callState.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                            LogRegistry.callsLog.log("ACTION_PHONE_STATE_CHANGED EXTRA_STATE_RINGING");
                            callStartTime = System.currentTimeMillis();
                        }else if(callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                            LogRegistry.callsLog.log("ACTION_PHONE_STATE_CHANGED EXTRA_STATE_OFFHOOK");
                            callStartTime = System.currentTimeMillis();
                        }else if(callState.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                            LogRegistry.callsLog.log("ACTION_PHONE_STATE_CHANGED EXTRA_STATE_IDLE");
                            callEndTime = System.currentTimeMillis();
                            // The incoming-number extra may be absent, which leaves number null.
                            // The contact lookup and the fallback below then work with null.
                            final String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                            LogRegistry.callsLog.log("ACTION_PHONE_STATE_CHANGED number = " + number);

                            String contact = null;
                            // A contactsPermissionState of 1 leads to a name lookup and always
                            // sets firstContactActivity to 3, stored under key 120. Any other
                            // state raises it from 0 to 1 only, so 1 and 3 are never lowered by
                            // this code.
                            if(DriveBackupHelper.contactsPermissionState(null) == 1) {
                                //We have contact permission, then lookup the name
                                contact = AppComponents.scheduler.resolveContactName(number);
                                if(Preferences.firstContactActivity != 3){
                                    Preferences.firstContactActivity = 3;
                                    Preferences.setInt(120, Preferences.firstContactActivity);
                                }
                            }else{
                                //without the permission, the phone number is used as contact name
                                if(Preferences.firstContactActivity == 0){
                                    Preferences.firstContactActivity = 1;
                                    Preferences.setInt(120, Preferences.firstContactActivity);
                                }
                            }
                            LogRegistry.callsLog.log("BroadcastListener contact = " + contact);
                            // When the lookup fails or returns an empty name, the number becomes
                            // the contact name. The name can still be null if the number is null.
                            if(contact == null || contact.isEmpty()){
                                contact = number;
                            }
                            // A contact event needs both timestamps set and the end after the
                            // start. For example, start 1000 and end 61000 give an event spanning
                            // 60000 ms. Both timestamps are then reset to 0. A later IDLE without
                            // a new RINGING or OFFHOOK therefore fails this test and produces no
                            // duplicate.
                            if(callStartTime != 0 && callEndTime != 0 && callEndTime > callStartTime) {
                                long activityId = ActivityCache.getOrCreateContactFromPhone(contact, number);
                                long deviceId = AppComponents.scheduler.getDeviceId();
                                // An activityId of 0 means no contact activity was found or
                                // created. The event is skipped, but the timestamps are still
                                // reset.
                                if (activityId != 0) {
                                    ActivityDispatcher.processEvent(new ContactEvent(activityId, callStartTime, callEndTime, deviceId), true);
                                }
                                ContactsActivity.callTimestamp = callStartTime - callEndTime;
                                callEndTime = 0;
                                callStartTime = 0;
                            }

                        }else {
                            LogRegistry.callsLog.log("ACTION_PHONE_STATE_CHANGED callState " + callState);
                        }
                    }
                    break;
                case Intent.ACTION_PROVIDER_CHANGED:
                    // Calendar events changed
                    calendarEventsChanged();
                    break;
                case "com.galvivo.activity.click":
                    AppComponents.analytics.logEvent("APP_NAV", "LockScreenShortcut");
                    // A missing activity_id reads as -1, which resets the computer state. Zero and
                    // other negative ids do nothing. position defaults to -1 when absent.
                    long activityId = intent.getLongExtra("activity_id", -1);
                    int position = intent.getIntExtra("position", -1);

                    if (activityId == -1) {
                        /* No activity id: reset the computer state */
                        ComputerTracker.resetComputerState();
                    } else if (activityId > 0 && !TimeslotShortcuts.isRecentSlot(activityId)) {
                        // A positive id that is not the recent slot is remembered with its
                        // position and dispatched as lock-screen input.
                        TimeslotShortcuts.remember(activityId, position);
                        ActivityDispatcher.addInputEvent(activityId, "lockscreen");
                    } else if (activityId > 0) {
                        /* Choosing the recently entered activity again cancels that input */
                        TimeslotShortcuts.reset();
                        ActivityDispatcher.cancelInput(activityId, "lockscreen");
                    }

                    // Usage state is reset after a shortcut click unless preference 269 is set.
                    // Dismissing the shortcuts notification resets it unconditionally.
                    if (!Preferences.getBoolean(269)) {
                        AppComponents.notificationHelper.resetUsageState();
                    }
                    break;
                case "com.galvivo.engagement":
                    // Only positive step ids are handled, and the EngagementStep built here is
                    // used just for the log line.
                    int notification_step_id = intent.getIntExtra("NOTIFICATION_STEP_ID", -1);
                    if (notification_step_id > 0) {
                        EngagementStep step = new EngagementStep(notification_step_id, System.currentTimeMillis());
                        AppComponents.errorLogger.log("User swiped step notification : " + step);
                    }
                    break;
                case "com.galvivo.goal.dismiss":
                    AppComponents.errorLogger.log("User swiped goal notification");
                    break;
                case "com.galvivo.shortcuts.dismiss":
                    AppComponents.errorLogger.log("User swiped shortcuts notification");
                    AppComponents.notificationHelper.resetUsageState();
                    break;
                case "com.galvivo.activate.click":
                    AppComponents.errorLogger.log("User swiped Activate popup click");
                    // Clicking the activate popup turns tracking on through AuthState. Dismissing
                    // it instead writes 0 to preference key 80.
                    AuthState.trackOn();
                    break;
                case "com.galvivo.activate.dismiss":
                    AppComponents.errorLogger.log("User swiped Activate popup notification");
                    Preferences.setLong(80, 0);
                    break;
                case "com.galvivo.weeklyreport.dismiss":
                    AppComponents.errorLogger.log("User swiped Weekly Report popup notification");
                    Preferences.setBoolean(82, false);
                    break;
                case "com.galvivo.questions.confirm":
                    AppComponents.errorLogger.log("User onConfirm question");
                    // A confirm extra of 1 confirms the current question and 0 calls actCurrent. A
                    // missing extra, or any other value, ignores the question. The question
                    // manager is refreshed in every case.
                    int confirm = intent.getIntExtra("confirm", -1);
                    if(confirm == 1){
                        AppComponents.errorLogger.log("User onConfirm question");
                        AppComponents.questionManager.confirmCurrent();
                    }else if(confirm == 0){
                        AppComponents.errorLogger.log("User onDecline question");
                        AppComponents.questionManager.actCurrent();
                    }else{
                        AppComponents.errorLogger.log("User onSkip question");
                        AppComponents.questionManager.ignoreCurrent();
                    }
                    AppComponents.questionManager.refresh();
                    break;
                case "com.galvivo.notification.phone.max.time.dismiss":
                    // Dismissing this notification stores the current time under key 324 and
                    // clears boolean key 331.
                    Preferences.setLong(324, System.currentTimeMillis());
                    Preferences.setBoolean(331, false);
                    break;
                case "com.galvivo.notification.phone.review.dismiss":
                    TimelineReminder.resetReminder();
                    break;
                case PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED:
                    // isDeviceIdleMode exists only from API 23, hence the guard. The log dump
                    // still runs on every idle and power-save change.
                    if(Build.VERSION.SDK_INT >= 23){
                        LogRegistry.startStopLog.log("Idle "+ReportBuilder.powerManager.isDeviceIdleMode());
                    }
                    LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
                    break;
                // The light-idle action is matched by its literal string, and the same literal is
                // used when registering.
                case "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED":
                    if(Build.VERSION.SDK_INT >= 24){
                        LogRegistry.startStopLog.log("Light idle start or stop");
                    }
                    LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
                    break;
                case PowerManager.ACTION_POWER_SAVE_MODE_CHANGED:
                    LogRegistry.startStopLog.log("Save "+ReportBuilder.powerManager.isPowerSaveMode());
                    LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Only an open login screen reacts to connectivity changes; when none is
                    // registered, nothing happens.
                    LoginActivity loginActivity = ActivityRegistry.loginActivity;
                    if (loginActivity != null) {
                        loginActivity.refreshInternetStatus();
                    }
                    break;
            }
            // Run scheduled tasks if they are due
            MinuteBatch.runIfDue();
        }
    }

    /**
     * Refreshes calendar events for the current episode with the source tag "broadcast". This tag
     * separates it from CalendarReceiver's "receiver" refresh.
     */
    private static void calendarEventsChanged() {
        AppComponents.errorLogger.log("Calendar event changed");
        CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, true, true, "broadcast");
    }

    /**
     * Holds the single receiver instance that every registration in the constructor shares.
     */
    BroadcastListenerReceiver receiver;

    /**
     * Each action gets its own IntentFilter, so the same receiver is registered once per action.
     * System actions are registered directly. App-defined actions go through registerAppReceiver.
     */
    public BroadcastListener() {
        receiver = new BroadcastListenerReceiver();

        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));

        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_OKAY));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        registerAppReceiver("com.galvivo.activity.click");
        registerAppReceiver("com.galvivo.engagement");
        registerAppReceiver("com.galvivo.goal.dismiss");
        registerAppReceiver("com.galvivo.shortcuts.dismiss");
        registerAppReceiver("com.galvivo.activate.click");
        registerAppReceiver("com.galvivo.activate.dismiss");
        registerAppReceiver("com.galvivo.weeklyreport.dismiss");
        registerAppReceiver("com.galvivo.questions.confirm");
        registerAppReceiver("com.galvivo.notification.phone.max.time.dismiss");
        registerAppReceiver("com.galvivo.notification.phone.review.dismiss");
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED exists only from API 23, so older devices
        // never register it.
        if(Build.VERSION.SDK_INT >= 23){
            ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED"));
        // On API 26+ calendar content changes are also watched by CalendarReceiver's job, which
        // reschedules itself each time it runs.
        if(Build.VERSION.SDK_INT >= 26) {
            CalendarReceiver.scheduleCalendarJob(ReportBuilder.appContext);
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED exists from API 33 and limits these app-defined actions to broadcasts
     * sent from within the app. Older versions register without a flag.
     */
    private void registerAppReceiver(String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            ReportBuilder.appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ReportBuilder.appContext.registerReceiver(receiver, filter);
        }
    }
}
