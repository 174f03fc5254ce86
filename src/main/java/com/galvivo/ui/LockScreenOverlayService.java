/*
 * Runs as an unbound background service that opens or closes the phone-time lock screen in
 * response to system broadcasts. onCreate registers screenReceiver for screen on/off, user unlock,
 * phone-state and alarm broadcasts, then shows the lock screen once; onDestroy finishes open lock
 * screens and unregisters. The receiver routes each event to showLockScreen or closeLockScreens,
 * and the static inCall flag it derives from phone-state broadcasts makes screen events close
 * instead of show. showLockScreen decides from preferences, tutorial state and the foreground
 * package whether to launch the activity.
 */
package com.galvivo.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.DebugFlags;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.core.AppComponents;

import java.util.ArrayList;

public class LockScreenOverlayService extends Service {

    private static final String TAG = LockScreenOverlayService.class.getSimpleName();

    /**
     * Package names checked against the foreground package; when one of them is in front,
     * showLockScreen closes the lock screens instead of showing them.
     */
    static ArrayList<String> clockPackages;
    /**
     * Each action is added to the receiver's filter, and receiving any of them closes the lock
     * screens.
     */
    static ArrayList<String> alarmActions;

    static {
        clockPackages = new ArrayList<>();
        clockPackages.add("com.htc.android.worldclock");
        clockPackages.add("com.lge.alarm");
        clockPackages.add("com.lge.alarm.alarmclocknew");
        clockPackages.add("com.lge.clock");
        clockPackages.add("com.motorola.blur.alarmclock");
        clockPackages.add("com.google.android.deskclock");
        clockPackages.add("com.sec.android.app.clockpackage");
        clockPackages.add("com.samsung.sec.android.clockpackage");
        clockPackages.add("com.sonyericsson.alarm");
        clockPackages.add("com.android.alarmclock");
        clockPackages.add("com.android.deskclock");
        clockPackages.add("zte.com.cn.alarmclock");
        clockPackages.add("com.mobitobi.android.gentlealarm");
        clockPackages.add("com.urbandroid.sleep.alarmclock");
        clockPackages.add("com.splunchy.android.alarmclock");

        alarmActions = new ArrayList<>();
        alarmActions.add("com.htc.android.worldclock.ALARM_ALERT");
        alarmActions.add("com.htc.android.ALARM_ALERT");
        alarmActions.add("com.motorola.blur.alarmclock.AlarmAlert");
        alarmActions.add("com.motorola.blur.alarmclock.AlarmTimerAlert");
        alarmActions.add("com.sec.android.app.clockpackage.alarm.AlarmAlert");
        alarmActions.add("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        alarmActions.add("com.sonyericsson.alarm.ALARM_ALERT");
        alarmActions.add("com.android.deskclock.ALARM_ALERT");
        alarmActions.add("com.android.deskclock.ALARM_SNOOZE");
        alarmActions.add("com.android.deskclock.ALARM_DISMISS");
        alarmActions.add("com.android.deskclock.ALARM_DONE");
        alarmActions.add("zte.com.cn.alarmclock.ALARM_ALERT");
    }

    /**
     * Starts at 0, so on the first screen-on the three-delay wait in the receiver has already
     * passed.
     */
    public static long lastCloseTime = 0;
    /**
     * Static and changed only by phone-state broadcasts; while true, screen on and off close the
     * lock screens rather than show them.
     */
    private static boolean inCall = false;
    /**
     * Copy of DebugFlags.lastLaunchTime taken at each launch; the screen-on path relaunches only
     * when the two differ.
     */
    public static long lastLaunchTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Register screen on/off event receiver
        try {
            // Registered before the first show; a failure is printed and the service carries on
            // without the receiver.
            registerScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DebugFlags.disableOnStart == false)
            showLockScreen();
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions are swallowed, so an unregister of a receiver that never got registered,
            // which throws IllegalArgumentException, does not keep super.onDestroy from running.
            closeLockScreens();
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Finishes whichever of the two registered lock-screen activities is open; each is checked on
     * its own, so either, both or none may be closed.
     */
    private void closeLockScreens() {
        if (ActivityRegistry.lockScreenActivity != null) {
            ActivityRegistry.lockScreenActivity.finish();
        }
        if (ActivityRegistry.phoneTimeLockScreenActivity != null) {
            ActivityRegistry.phoneTimeLockScreenActivity.finish();
        }
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        for (String action : alarmActions) {
            intentFilter.addAction(action);
        }
        registerReceiver(screenReceiver, intentFilter);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast without an action makes the equals calls below throw, and the outer
            // catch drops it.
            final String action = intent.getAction();

            try {
                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (!inCall) {
                        // Shows only when more than three screenOnDelay periods, in milliseconds
                        // as it is compared with currentTimeMillis, have passed since
                        // lastCloseTime: with screenOnDelay 1000 and lastCloseTime 10000, a
                        // screen-on at 12500 is skipped and one at 13001 shows.
                        if (System.currentTimeMillis() > (lastCloseTime + (TimeFormatter.screenOnDelay * 3L))) {
                            if (DebugFlags.lastLaunchTime != lastLaunchTime) {
                                showLockScreen();
                            }
                        }

                        // Refresh restarts on each screen-on outside a call, even when the checks
                        // above skipped showing.
                        if (ActivityRegistry.lockScreenActivity != null) {
                            ActivityRegistry.lockScreenActivity.startRefresh();
                        }
                    } else {
                        closeLockScreens();
                    }
                } else {
                    if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        closeLockScreens();
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        if (!inCall) {
                            // Showing on screen-off puts the lock screen in place before the next
                            // screen-on, and its refresh is stopped while the screen is dark.
                            showLockScreen();

                            if (ActivityRegistry.lockScreenActivity != null) {
                                ActivityRegistry.lockScreenActivity.stopRefresh();
                            }
                        } else {
                            closeLockScreens();
                        }
                    } else {
                        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                            // A missing state counts as idle; any other non-idle state sets inCall
                            // and closes open lock screens.
                            inCall = (state != null && !state.equals(TelephonyManager.EXTRA_STATE_IDLE));
                            if (inCall) {
                                closeLockScreens();
                            }
                        }
                    }
                }

                // Runs after the chain above for every action, so an alarm broadcast closes the
                // lock screens; none of the actions handled above is in this list.
                for (String alarmAction : alarmActions) {
                    if (action.equals(alarmAction)) {
                        closeLockScreens();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private void showLockScreen() {
        // Defaults to showing; a positive value at key 319 makes showing depend on the first
        // assistant item of type 14.
        boolean showCurrent = true;

        long goal = Preferences.getLong(319);
        if (goal > 0) {
            showCurrent = false;
            for (AssistantItem item : AssistantManager.getInstance().getAllItems()) {
                if (item.getType() == 14) {
                    AssistantItemPhoneLimit phoneLimit = (AssistantItemPhoneLimit) item;
                    // The break limits this to the first type-14 item: with key 319 at 5000, an
                    // unfiltered duration of 6000 enables showing while 5000 does not.
                    if (phoneLimit.getUnfilteredDuration() > Preferences.getLong(319)) {
                        showCurrent = true;
                    }
                    break;
                }
            }
        }

        // All three must hold; otherwise open lock screens are closed.
        if (Preferences.getBoolean(335) && TutorialStatus.isOver() && showCurrent) {
            // No foreground app: show the lock screen; over a clock app (or in debug mode), close it
            String packageName = ((DeviceInfoHelper) AppComponents.scheduler).getForegroundPackageName();
            if (packageName == null) {
                // With no existing instance, CLEAR_TASK starts the activity in a fresh task; with
                // one, SINGLE_TOP reuses it if it is on top. Both branches record lastLaunchTime
                // before starting.
                if (ActivityRegistry.phoneTimeLockScreenActivity == null) {
                    Intent intent = new Intent(ReportBuilder.appContext, PhoneTimeLockScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    lastLaunchTime = DebugFlags.lastLaunchTime;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ReportBuilder.appContext, PhoneTimeLockScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    lastLaunchTime = DebugFlags.lastLaunchTime;
                    startActivity(intent);
                }
            } else {
                if (DebugFlags.isDebugMode() || clockPackages.contains(packageName)) {
                    closeLockScreens();
                }
            }
        } else {
            closeLockScreens();
        }
    }
}
