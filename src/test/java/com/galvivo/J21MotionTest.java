package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.config.MoveTracker;
import com.galvivo.model.Episode;
import com.galvivo.service.GalviVoService;
import com.galvivo.service.GoogleActivityRecognitionIntentService;
import com.galvivo.service.GoogleActivityTransitionIntentService;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class J21MotionTest {
    @Test
    public void stepsShakingAndPlayServicesResultsSetTheRecordedMove() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor steps = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(steps);
        sensors.addSensor(accel);
        // The tracking service starts its motion listeners.
        ServiceController<GalviVoService> service = Robolectric.buildService(GalviVoService.class, new Intent(app, GalviVoService.class)).create().startCommand(0, 1);
        assertFalse(MoveTracker.hasMoveType());

        // 15 steps wake the accelerometer, whose strong readings then mark the phone as moving.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(steps).setValues(new float[]{100}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(steps).setValues(new float[]{115}).build());
        shake(sensors, accel, 6);
        assertTrue(MoveTracker.hasMoveType());

        // Still moving after the 15 s confirmation delay, the move reaches the timeline and its database.
        shake(sensors, accel, 16);
        Episode current = ActivityDispatcher.current;
        assertEquals(1, current.moveType);
        assertEquals(1, TimeslotCache.getTimeslot(current.idleTime).moveType);

        // Play services (absent here, so its requests failed) delivers a recognition result: in a vehicle.
        Intent recognized = new Intent(app, GoogleActivityRecognitionIntentService.class);
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.IN_VEHICLE, 95),
                System.currentTimeMillis(), SystemClock.elapsedRealtime()), recognized, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
        Robolectric.buildIntentService(GoogleActivityRecognitionIntentService.class, recognized).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ActivityDispatcher.current.moveType);

        // Then a transition: walking entered.
        Intent transition = new Intent(app, GoogleActivityTransitionIntentService.class);
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(new ActivityTransitionEvent(
                DetectedActivity.WALKING, 0, SystemClock.elapsedRealtimeNanos()))), transition, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        Robolectric.buildIntentService(GoogleActivityTransitionIntentService.class, transition).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        current = ActivityDispatcher.current;
        assertEquals(1, current.moveType);
        assertEquals(1, TimeslotCache.getTimeslot(current.idleTime).moveType);
        service.destroy();
    }

    private static void shake(ShadowSensorManager sensors, Sensor accel, int seconds) {
        for (int tick = 0; tick < seconds; tick++) {
            for (int i = 0; i < 5; i++) {
                float z = i % 2 == 0 ? 20f : 2f;
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{0, 0, z}).build());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
