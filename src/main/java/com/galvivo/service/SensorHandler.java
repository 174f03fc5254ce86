/*
 * Abstract sensor event listener, whose subclasses also provide onStart and onStop hooks.
 */
package com.galvivo.service;

import android.hardware.SensorEventListener;

public abstract class SensorHandler implements SensorEventListener {

    public abstract void onStart();
    public abstract void onStop();
}
