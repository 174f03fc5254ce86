/*
 * Holds the static state for motion sensing: a MotionSensorListener, an ActivityRecognitionHelper
 * and a PeriodicTask. initSensors creates them once and activates recognition. stopAllSensors
 * shuts each part down in a fixed order and then refreshes the registry's sensor view.
 * featureEnabled mirrors preference 76, read once at class load and written back by stopSensors.
 * stopped and paused record whether the listener was started, so the stop methods act only once.
 */
package com.galvivo.service;

import android.hardware.SensorManager;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.MoveTracker;
import com.galvivo.core.TutorialStatus;

import com.galvivo.core.AppComponents;

public class SensorController {
    public static boolean stopped;
    public static boolean paused;
    public static boolean stopPending;
    public static ActivityRecognitionHelper listener;
    private static MotionSensorListener controller;
    public static PeriodicTask pendingAction;
    public static boolean featureEnabled;
    public static boolean active;
    public static boolean hasMotionSensor;

    static {
        // Read once when the class loads; later changes to preference 76 are seen only through
        // stopSensors.
        featureEnabled = Preferences.getBoolean(76);
    }

    /**
     * Order: disable recognition, stop listening if stopped, stop if paused, run any pending
     * recording stop, then refresh the sensor UI.
     */
    public static void stopAllSensors() {
        int i = Preferences.trackMode;
        if (i != 1 && i != 0) {
            TutorialStatus.isOver();
        }

        SensorController.stopSensors();
        SensorController.resumeSensors(0L);
        SensorController.resumeActivity();
        SensorController.stopRecording();
        ((ActivityRegistry) AppComponents.activityRegistry).refreshSensor();
    }

    public static void releaseListeners() {
        MotionSensorListener motionSensorListener = controller;
        if (motionSensorListener != null) {
            motionSensorListener.destroy();
        }

        ActivityRecognitionHelper activityRecognitionHelper = listener;
        if (activityRecognitionHelper != null) {
            activityRecognitionHelper.setActive(false);
        }
    }

    public static void initSensors() {
        SensorManager sensorManager = (SensorManager) ReportBuilder.appContext.getSystemService("sensor");

        // Sensor type 17 is TYPE_SIGNIFICANT_MOTION. hasMotionSensor is only ever set true here,
        // never reset.
        if (sensorManager != null && sensorManager.getDefaultSensor(17) != null) {
            hasMotionSensor = true;
        }

        if (controller == null) {
            controller = new MotionSensorListener();
        }
        // pendingAction is created together with listener, so once initSensors has run, both are
        // non-null.
        if (listener == null) {
            listener = new GoogleActivityRecognitionHelper();
            pendingAction = new ActivityTransitionTask();
        }
        listener.setActive(true);
        // Preference 344 runs the transition task immediately on every initSensors call.
        if (Preferences.getBoolean(344)) {
            pendingAction.runTask();
        }
    }

    /**
     * Sets stopped without starting the listener, so a later suspendSensors call will not start
     * listening. With the feature off and a move type known, it also resets the move state to 0 as
     * of now.
     */
    public static void pauseSensors(String message) {
        stopped = true;
        if (!featureEnabled && MoveTracker.hasMoveType()) {
            MoveTracker.setMoveState(0, System.currentTimeMillis(), true, "Sensor stop " + message);
        }
    }

    /**
     * Guarded by stopped, so repeated calls start the listener and MotionMonitor only once.
     */
    private static void suspendSensors() {
        if (controller == null) {
            controller = new MotionSensorListener();
        }
        if (!stopped) {
            stopped = true;
            MotionMonitor.start();
            controller.startListening();
        }
    }

    /**
     * The timestamp is passed on to stopListening. MotionMonitor is stopped only when a listener
     * exists, but stopped is cleared either way.
     */
    public static void resumeSensors(long currentTimeMillis) {
        if (stopped) {
            stopped = false;
            MotionSensorListener motionSensorListener = controller;
            if (motionSensorListener != null) {
                motionSensorListener.stopListening(currentTimeMillis);
                MotionMonitor.stop();
            }
        }
    }

    public static void resumeActivity() {
        if (paused) {
            paused = false;
            MotionSensorListener motionSensorListener = controller;
            if (motionSensorListener != null) {
                motionSensorListener.stopListening(0L);
                SensorCalibrator.cancel();
            }
        }
    }

    /**
     * Preference 76 is written only on a true-to-false change, while LocationState.resetAll and
     * deactivating recognition happen on every call.
     */
    public static void stopSensors() {
        if (featureEnabled) {
            featureEnabled = false;
            Preferences.setBoolean(76, false);
            LocationState.resetIfPending();
        }


        LocationState.resetAll();
        ActivityRecognitionHelper activityRecognitionHelper = listener;
        if (activityRecognitionHelper != null) {
            activityRecognitionHelper.setActive(false);
        }
    }

    /**
     * Clearing stopPending before running the task means each pending stop runs the task once.
     */
    public static void stopRecording() {
        PeriodicTask task = pendingAction;
        if (task != null && stopPending) {
            stopPending = false;
            task.runTask();
        }
    }

    /**
     * Does nothing while the feature is enabled. Otherwise it starts the listener unless already
     * stopped, then clears paused.
     */
    public static void ensureSensorsPaused() {
        if (!featureEnabled) {
            SensorController.suspendSensors();
            SensorController.resumeActivity();
        }
    }
}
