/*
 * Registers Android motion sensors and routes their events. Accelerometer readings go to
 * MotionMonitor while SensorController.stopped is set, otherwise to SensorCalibrator while paused.
 * Step counter totals go to StepCounter, which may lead to ensureSensorsPaused. Between
 * accelerometer sessions the significant-motion trigger sensor is armed, and its firing also calls
 * ensureSensorsPaused. startListening and stopListening bracket each accelerometer session, track
 * its time, and disarm or re-arm the trigger. The static flags are shared by every instance.
 */
package com.galvivo.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.logging.SensorLog;
import com.galvivo.core.AppComponents;

/**
 * Implements sensor listeners
 */
public class MotionSensorListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor significantMotionSensor;
    private Sensor stepDetector;
    private TriggerEventListener significantMotionListener;
    public static boolean destroyed;
    /**
     * Static record of whether the trigger is armed, so repeated request or cancel calls do
     * nothing.
     */
    private static boolean triggerRequested;
    private Sensor accelerometer;
    /**
     * Zero means no accelerometer session is open; a delayed trigger request checks this before
     * arming.
     */
    private static long sensorStartTime;

    // Stops listening if no accelerometer event arrives in time
    private Runnable timeoutTask = new Runnable() {
        public void run() {
            stopListening(0);
        }
    };

    public MotionSensorListener() {
        sensorManager = (SensorManager) ReportBuilder.appContext.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
        destroyed = false;

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // If the class is absent the error is caught and the listener stays null, which marks the
        // motion sensor as unavailable below.
        try {
            // Will throw java.lang.NoClassDefFoundError if TriggerEventListener
            // is not present in android.hardware.
            significantMotionListener = new TriggerEventListener() {
                @Override
                public void onTrigger(TriggerEvent triggerEvent) {
                    SensorLog.log("SENSOR", "Significant motion");
                    // Android disarms a trigger sensor once it fires, so the flag is cleared here
                    // to let requestSignificantMotion arm it again.
                    triggerRequested = false;
                    SensorController.ensureSensorsPaused();
                    PlaceDetector.clearNetwork();
                }
            };
        } catch (NoClassDefFoundError ignored) {
        }

        significantMotionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        // hasMotionSensor is true only when both the hardware sensor and the listener exist.
        if(significantMotionSensor == null) {
            // Not preset in hardware
            SensorController.hasMotionSensor = false;
        } else if(significantMotionListener == null) {
            // Not supported by Android
            SensorController.hasMotionSensor = false;
        } else {
            // Motion sensor available
            SensorController.hasMotionSensor = true;
            cancelSignificantMotion();
        }

        // TYPE_STEP_COUNTER reports a total step count, which is registered with a 100 ms sampling
        // period; SensorController.active records whether it exists.
        if(Preferences.getBoolean(18)) {
            // Detect step detector
            stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if(stepDetector == null) {
                SensorController.active = false;
            } else {
                SensorController.active = true;
                sensorManager.registerListener(this, stepDetector, 100000);
            }
        }
        // Starts with the monitor stopped and its samples cleared.
        MotionMonitor.forceStop();
    }

    /**
     * Stop movement sensors
     */
    public void destroy() {
        // stopListening(0) may re-arm the trigger, so cancelSignificantMotion must come after it
        // to leave the trigger off.
        SensorController.pauseSensors("destroy");
        stopListening(0);
        cancelSignificantMotion();
        sensorManager.unregisterListener(this);
        MotionMonitor.forceStop();
        ReportBuilder.handler.removeCallbacks(timeoutTask);
        // Set last; events already queued see it in onSensorChanged and repeat the teardown there.
        destroyed = true;
    }

    /**
     * Activate sensors
     */
    public void startListening() {
        if(accelerometer != null) {
            // Asks for a 100 ms sampling period and allows up to 100 ms of batching delay.
            sensorManager.registerListener(this, accelerometer, 100000, 100000);
        }
        sensorStartTime = System.currentTimeMillis();

        // Cancel pending motion request
        cancelSignificantMotion();

        // Set a timeout for sensor
        ReportBuilder.handler.removeCallbacks(timeoutTask);
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(timeoutTask, 5000);
    }

    /**
     * Stop sensors for a short time or until moving is detected
     */
    public void stopListening(long timeUntilMotionRequest) {

        // Record time used for sensor and update utilization time
        if(sensorStartTime != 0) {
            // Adds the session length to the usage total, then zeroes the start time so the same
            // span is not counted twice.
            long consumption = System.currentTimeMillis() - sensorStartTime;
            GalviVoService.accelTimeCount += consumption;
            sensorStartTime = 0;
        }

        // Stop sensor
        if(accelerometer != null) sensorManager.unregisterListener(this, accelerometer);

        if(sensorStartTime != 0) {
            long consumption = System.currentTimeMillis() - sensorStartTime;
            GalviVoService.accelTimeCount += consumption;
            sensorStartTime = 0;
        }

        // Request movement notification
        if(!Preferences.getBoolean(344) ) {
            // A delay of 0 arms the trigger now. Otherwise the delayed request is skipped if
            // startListening has opened a new session by then.
            if (timeUntilMotionRequest == 0)
                requestSignificantMotion();
            else {
                // Postpone the request
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(sensorStartTime == 0)
                            requestSignificantMotion();
                    }
                }, timeUntilMotionRequest);
            }
        }

        ReportBuilder.handler.removeCallbacks(timeoutTask);
    }

    /**
     * Called when new sensor data available
     *
     * @param event acceleration or step data
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Update debugging values
        GalviVoService.eventsThisPeriod++;
        // Counted before the destroyed check, so every delivered event is tallied.
        GalviVoService.accelTotalCount++;

        // If destroyed, just unregister
        if(destroyed) {
            stopListening(0);
            cancelSignificantMotion();
            sensorManager.unregisterListener(this);
            MotionMonitor.forceStop();
            ReportBuilder.handler.removeCallbacks(timeoutTask);
            return;
        }

        int type = event.sensor.getType();

        if(type == Sensor.TYPE_ACCELEROMETER) {
            // A reading that arrives when neither stopped nor paused is set is a leftover after
            // shutdown, so listening is closed.
            if(SensorController.stopped) {
                MotionMonitor.addSample(event.values[0], event.values[1], event.values[2]);
            } else if(SensorController.paused){
                SensorCalibrator.addSample(event.values[0], event.values[1], event.values[2]);
            } else {
                // Sensor stopped, but still a pending event
                stopListening(0);
            }

            if(Preferences.debugMode && ActivityRegistry.sessionEnded)
                ActivityRegistry.sensorActivity.updateAccel(event.values[0], event.values[1], event.values[2]);

            ReportBuilder.handler.removeCallbacks(timeoutTask);
        } else if(type == Sensor.TYPE_STEP_COUNTER) {
            if(!Preferences.getBoolean(18)) return;

            // countSteps returns true once more than 10 new steps have built up outside a move
            // type. Sensors are then paused only when an accelerometer exists and either
            // preference 344 is off or there is no motion sensor.
            if (StepCounter.countSteps((int)event.values[0]) && accelerometer != null) {
                if(!Preferences.getBoolean(344)
                        || !SensorController.hasMotionSensor) {
                    SensorController.ensureSensorsPaused();
                }
            }
        }

    }

    /**
     * Cancel significant motion polling
     */
    public void cancelSignificantMotion() {
        // The flag is cleared even when the listener is null, so the next request is not blocked.
        if(triggerRequested && significantMotionSensor != null) {
            if(significantMotionListener != null)
                sensorManager.cancelTriggerSensor(significantMotionListener, significantMotionSensor);
            triggerRequested = false;
        }
    }

    /**
     * Request significant motion polling
     */
    public void requestSignificantMotion() {

        // The flag is set even without a listener, so later requests skip quickly.
        if(!triggerRequested && significantMotionSensor != null) {
            if(significantMotionListener != null)
                sensorManager.requestTriggerSensor(significantMotionListener, significantMotionSensor);
            triggerRequested = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Don't care about accuracy
    }
}
