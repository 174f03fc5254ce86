package com.galvivo.ui.debug;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.phonetime.R;

/**
 * Rotates the compass image against the azimuth computed from the accelerometer and magnetometer.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    // gravityValues stores accelerometer values, and geomagneticValues stores magnetometer values.
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    /**
     * The rotation is only computed after each sensor has reported at least once.
     */
    private boolean hasGravity = false;
    private boolean hasGeomagnetic = false;

    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];
    private ImageView compassImage;
    // record the compass picture angle turned
    private float currentAzimuth = 0f;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_compass);

        // initialize your android device sensor capabilities
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        compassImage = findViewById(R.id.compass);
    }

    @Override
    public void onPause() {
        // Listeners stop on pause and are registered again in onResume, so readings only arrive
        // while the screen is shown.
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // Compared by identity with the default sensors obtained in onCreate.
        if (sensor == accelerometer) {
            // copy new accelerometer data into gravityValues
            System.arraycopy(event.values, 0, gravityValues, 0, event.values.length);
            hasGravity = true;
        } else if (sensor == magnetometer) {
            // copy new magnetometer data into geomagneticValues
            System.arraycopy(event.values, 0, geomagneticValues, 0, event.values.length);
            hasGeomagnetic = true;
        }
        // calculate the rotation once both sensors have reported
        if (hasGravity && hasGeomagnetic) {
            // call to calculate the rotation every time that the devices a gravity or a magnetic change.
            SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues);

            // This function converts a rotation matrix into azimuth
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // getOrientation gives an azimuth in radians from -π to π; adding 360 and taking
            // modulo gives 0 to 360, e.g. -90° becomes 270.
            float degree = (float) (Math.toDegrees(orientationAngles[0]) + 360) % 360;

            // what is the angle between north and the compass's current rotational direction? We need to have a negative sign.
            float rotationDegree = -degree;

            // create an Animation object
            final RotateAnimation ra = new RotateAnimation(currentAzimuth, rotationDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The animation system needs to know details such as length of time to completion, angle to animate, type of rotation (relative to some object), and pivot points
            ra.setDuration(250);
            // Keeps the image at the final angle after the animation ends instead of snapping
            // back.
            ra.setFillAfter(true);
            // call startAnimation() on the ImageView to run the animation
            compassImage.startAnimation(ra);
            // The next animation starts from this angle, so the image turns on from where it
            // stopped.
            currentAzimuth = rotationDegree;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not in use
    }
}
