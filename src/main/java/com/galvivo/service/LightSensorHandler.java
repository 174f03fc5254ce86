package com.galvivo.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.TrackingFlags;

/**
 * Light sensor of the service. TrackingFlags.enabled is true while the light is below
 * Preferences.minLightValue (light off); each change stamps TrackingFlags.lastTime, and turning
 * the light off stores the time under LAST_LIGHT_OFF, which the sleep detector reads. One handler
 * listens at a time, so a handler the service drops while listening is still the one onStop ends.
 */
public class LightSensorHandler extends SensorHandler {

    private final SensorManager sensorManager;
    private final Sensor lightSensor;
    private static LightSensorHandler listening;

    public LightSensorHandler() {
        sensorManager = (SensorManager) ReportBuilder.appContext.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        DebugFlags.lightTracked = lightSensor != null;
    }

    @Override
    public void onStart() {
        if (listening == null && lightSensor != null
                && sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
            listening = this;
        }
    }

    @Override
    public void onStop() {
        if (listening != null) {
            sensorManager.unregisterListener(listening);
            listening = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        GalviVoService.samplesThisPeriod++;
        GalviVoService.lightTotalCount++;
        boolean off = event.values[0] < Preferences.minLightValue;
        if (off != TrackingFlags.enabled) {
            long now = System.currentTimeMillis();
            TrackingFlags.enabled = off;
            TrackingFlags.lastTime = now;
            TrackingFlags.count++;
            if (off) {
                Preferences.setLong(Preferences.LAST_LIGHT_OFF, now);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
