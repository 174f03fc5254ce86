/*
 * Collects accelerometer deviation totals while calibrating is set. After 100 samples, or once
 * calibrationDeadline has passed, it clears the flag and calls SensorController.resumeActivity. If
 * the window looked like motion and no move type is set, it also calls ensureSensorsPaused. cancel
 * only clears the flag.
 */
package com.galvivo.service;

import com.galvivo.config.MoveTracker;

public class SensorCalibrator {
    private static long calibrationDeadline;
    private static boolean calibrating = false;
    private static int sumDeviation;
    private static int sampleCount;
    private static int maxDeviation;
    private static int minDeviation = Integer.MAX_VALUE;

    public static void cancel() {
        if(SensorCalibrator.calibrating)
            SensorCalibrator.calibrating = false;
    }

    public static void addSample(float x, float y, float z) {
        // Add sample fo calibration
        if(calibrating) {
            final float MAGIC_GRAVITY_NUMBER = 96.2361F;
            final int deviation = Math.abs((int) (x * x + y * y + z * z - MAGIC_GRAVITY_NUMBER));
            sumDeviation += deviation;
            sampleCount++;
            if (deviation > maxDeviation)
                maxDeviation = deviation;
            if (deviation < minDeviation)
                minDeviation = deviation;
        }

        // Sufficient sample, check motion status
        if(sampleCount >= 100 || System.currentTimeMillis() >= calibrationDeadline) {
            if(calibrating) {
                calibrating = false;
                // Integer division happens before rounding: a sum of 25 over 10 samples gives 2.
                int averageDeviation = sampleCount > 0 ? Math.round(sumDeviation / sampleCount) : 0;
                // Example: average 12, max 30, min 15 gives a spread of 15, so moving is true; an
                // average of 9 is never moving.
                boolean isMoving = averageDeviation >= 10 && maxDeviation - minDeviation >= 10;

                // Moving without an active move type
                if(!MoveTracker.hasMoveType() && isMoving) {
                    SensorController.resumeActivity();
                    SensorController.ensureSensorsPaused();
                } else {
                    // else resume sensor
                    SensorController.resumeActivity();
                }
            }
        }
    }


}
