/*
 * Handles activity-transition results from Google Play Services on the IntentService worker
 * thread, then posts the processing to ReportBuilder.handler. There the transitions are logged. If
 * the last event is an ENTER, MoveTracker gets that activity's code and the event's wall-clock
 * time. Then the debug sensor screen is refreshed and MinuteBatch.runIfDue runs. When tracking is
 * off, or no pending transition task exists, sensors are stopped instead.
 */
package com.galvivo.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.MoveTracker;
import com.galvivo.core.MinuteBatch;
import com.galvivo.logging.SensorLog;
import com.galvivo.ui.debug.SensorActivity;

import java.util.Iterator;

public class GoogleActivityTransitionIntentService extends IntentService {
    public GoogleActivityTransitionIntentService() {
        super("GoogleActivityTransitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With tracking off, sensors are stopped. When tracking is on but the extra is missing,
        // nothing happens.
        if ((intent == null ? false : intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"))
                && Preferences.trackMode != 0) {
            // Deserialize the transition result carried by the intent
            ActivityTransitionResult result = null;
            if (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) {
                Parcelable.Creator creator = ActivityTransitionResult.CREATOR;
                byte[] bytes = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
                SafeParcelable parcelable = null;
                if (bytes != null) {
                    parcelable = com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer.deserializeFromBytes(bytes, creator);
                }
                // When the byte array extra is absent, result stays null.
                result = (ActivityTransitionResult) parcelable;
            }
            final ActivityTransitionResult transitionResult = result;
            // The result is captured in a final local so the posted Runnable can read it after
            // onHandleIntent returns.
            ReportBuilder.handler.post(new Runnable() {
                @Override
                public void run() {
                    PeriodicTask periodicTask = SensorController.pendingAction;
                    if (periodicTask != null) {
                        ActivityTransitionResult activityTransitionResult = transitionResult;

                        if (periodicTask == null) {
                            throw null;
                        }

                        String details = "Received ";
                        Iterator<ActivityTransitionEvent> it = activityTransitionResult.getTransitionEvents().iterator();
                        ActivityTransitionEvent activityTransitionEvent = null;
                        while (it.hasNext()) {
                            activityTransitionEvent = it.next();
                            // Transition type 0 is ACTIVITY_TRANSITION_ENTER; every other value is
                            // shown as EXIT.
                            String state = activityTransitionEvent.getTransitionType() == 0 ? "ENTER" : "EXIT";
                            details += ActivityRecognitionHelper.activityName(activityTransitionEvent.getActivityType()) + " (" + state + "), ";
                        }
                        // Drops the trailing ", " left after the last entry.
                        details = details.substring(0, details.length() - 2);
                        SensorLog.log("GAT", details);
                        // Only the last event in the batch updates the move state, and only when
                        // it is an ENTER.
                        if (activityTransitionEvent != null && activityTransitionEvent.getTransitionType() == 0) {
                            // Converts the event's elapsed-realtime stamp to wall-clock time by
                            // subtracting its age. For example, an event 2,000,000,000 ns old
                            // gives now minus 2000 ms.
                            long time = System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - activityTransitionEvent.getElapsedRealTimeNanos()) / 1000000L;
                            MoveTracker.setMoveState(ActivityRecognitionHelper.activityCode(activityTransitionEvent.getActivityType()), time, false, details);
                        }
                        SensorActivity sensorActivity = ActivityRegistry.sensorActivity;
                        if (sensorActivity != null) {
                            sensorActivity.refreshStatus();
                        }
                    } else {
                        // No transition task exists yet, so sensor recognition is switched off
                        // rather than processed.
                        SensorController.stopSensors();
                    }

                    // Runs on every posted result, whether or not a pending task exists.
                    MinuteBatch.runIfDue();
                }
            });
        } else if (Preferences.trackMode == 0) {
            SensorController.stopSensors();
        }
    }
}
