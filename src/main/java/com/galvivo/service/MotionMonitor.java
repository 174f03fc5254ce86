/*
 * Turns accelerometer readings into a moving or still decision about once a second. addSample adds
 * each reading's deviation into running totals. check, run through tickTask on the main thread,
 * turns each window into the moving and still flags, updates weighted run counters, then pauses
 * sensors, sets a move state, resumes sensors or posts itself again. start clears the counters and
 * posts the first tick; stop and forceStop cancel any pending tick. All state is static and shared
 * with the callers that feed samples and read the public results.
 */
package com.galvivo.service;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.MoveTracker;
import com.galvivo.core.AppComponents;

public class MotionMonitor {
    /**
     * Time in milliseconds. A tick with no move type resumes sensors only after this has passed;
     * start and every tick with a move type push it 10 s ahead.
     */
    private static long quietUntil;
    /**
     * Set by forceStop and cleared by the next check call, which then pauses sensors and posts no
     * further tick.
     */
    private static boolean stopRequested = false;
    /**
     * Starts at 1 after resetSamples and goes up by one for each extra one-second wait, reaching
     * at most 6. It then weights the run counters, so a longer window counts as several ticks.
     */
    private static int settleCount;
    /**
     * Counts evaluated windows since start; the resume-with-timeout branch needs at least 10.
     */
    private static int tickCount;
    private static int consecutiveMoveCount;
    private static int consecutiveStillCount;

    // Values valid in moving or not moving phase
    private static int sumDeviation;
    public static int sampleCount = 0;
    private static int maxDeviation;
    private static int minDeviation;
    public static int averageDeviation;
    public static int deviationSpread;
    public static boolean moving;
    public static boolean still;

    /**
     * A single shared Runnable, so removeCallbacks can find and cancel a pending tick.
     */
    private static final Runnable tickTask = new Runnable() {
        public void run() {
            check();
        }
    };

    /**
     * Unlike forceStop, this leaves stopRequested as it is.
     */
    public static void stop() {
        resetSamples();
        ReportBuilder.handler.removeCallbacks(tickTask);
    }

    public static void start() {
        stopRequested = false;
        // Activate a quiet period for accelerometer oscillations
        quietUntil = System.currentTimeMillis() + 10000;

        tickCount = 0;
        consecutiveMoveCount = 0;
        consecutiveStillCount = 0;

        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(tickTask, 1000);

        ((ActivityRegistry) AppComponents.activityRegistry).refreshSensor();
    }

    /**
     * The pending tick is removed here, so the flag only takes effect on whatever check call comes
     * next.
     */
    public static void forceStop() {
        stopRequested = true;

        // Exit waiting state, run task
        ReportBuilder.handler.removeCallbacks(tickTask);

        resetSamples();
    }

    /**
     * The squared magnitude is compared with a fixed constant. For example, (0, 0, 10) gives 100 -
     * 96.2361 = 3.76, which truncates to a deviation of 3.
     */
    public static void addSample(float x, float y, float z) {
        final float MAGIC_GRAVITY_NUMBER = 96.2361F;
        // The cast truncates toward zero before abs: (0, 0, 9.5) gives 90.25 - 96.2361 = -5.99,
        // which becomes -5 and then 5.
        int deviation = Math.abs((int)(x * x + y * y + z * z - MAGIC_GRAVITY_NUMBER));
        sumDeviation += deviation;
        sampleCount++;
        if(deviation > maxDeviation)
            maxDeviation = deviation;

        if(deviation < minDeviation)
            minDeviation = deviation;

    }

    /**
     * Runs at the end of each evaluated tick, so every window starts empty.
     */
    public static void resetSamples() {
        sumDeviation = 0;
        sampleCount = 0;
        maxDeviation = 0;
        // MAX_VALUE makes the first sample always become the new minimum.
        minDeviation = Integer.MAX_VALUE;
        averageDeviation = 0;
        deviationSpread = 0;
        settleCount = 1;
    }

    public static void check() {
        if(stopRequested) {
            stopRequested = false;
            SensorController.pauseSensors("force stop");

            ((ActivityRegistry) AppComponents.activityRegistry).refreshSensor();
            return;
        }

        // With at most 2 samples, the window is extended by a second without clearing samples, so
        // they keep adding up. After five such waits, settleCount is 6 and evaluation goes ahead
        // anyway.
        if((sampleCount <= 2) && (settleCount <= 5)) {
            // Sensor not stable, wait longer
            settleCount++;
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(tickTask, 1000);
            ((ActivityRegistry) AppComponents.activityRegistry).refreshSensor();
            return;
        }


        tickCount++;
        // Calculate acceleration deviation variables
        if(sampleCount != 0)
            averageDeviation = sumDeviation / sampleCount;
        // Moving needs an average of at least 10 or a peak of at least 100, unless more than 2
        // samples varied by less than 12.
        deviationSpread = maxDeviation - minDeviation;

        // Motion monitor logic
        moving = (averageDeviation >= 10 || maxDeviation >= 100)
                && !(sampleCount > 2 && deviationSpread < 12);
        // Checked case by case, still is true exactly when moving is false. For example, average 4
        // and peak 20 give moving false and still true.
        still = !moving && (averageDeviation <= 10 || sampleCount > 2 && deviationSpread < 12);

        // Example: after two waits settleCount is 3, so a moving window adds 3 here and a still
        // window adds 2 below.
        if(moving) consecutiveMoveCount += settleCount;
        else consecutiveMoveCount = 0;
        if(still) consecutiveStillCount += Math.max(1, settleCount - 1);
        else consecutiveStillCount = 0;

        if(MoveTracker.hasMoveType()) {
            // Still logic
            // Pause sensor if sufficiently still
            int maxStill = Preferences.trackMode == 3 ? 4 : 8;
            // The still threshold is 4 when Preferences.trackMode is 3, otherwise 8.
            if (consecutiveStillCount >= maxStill) {
                SensorController.pauseSensors("consecutiveStill " + consecutiveStillCount);
            }
        } else {
            // Move logic
            // Stop sensor, start moving
            // Change activity to 'moving' if we do not have an active move type
            int maxMove = Preferences.trackMode == 3 ? 2 : 4;
            // The move threshold is 2 when trackMode is 3, otherwise 4. Reaching it sets
            // SensorController.stopped, and sets move state 1 only while featureEnabled is false.
            if (consecutiveMoveCount >= maxMove) {
                String reason = "consecutiveMove " + consecutiveMoveCount;
                SensorController.stopped = true;
                if(!SensorController.featureEnabled && !MoveTracker.hasMoveType()) {
                    MoveTracker.setMoveState(1, System.currentTimeMillis(),
                            true, "Sensor start " + reason);
                }
            }
        }

        if(MoveTracker.hasMoveType()) {
            // Activate a quiet period for accelerometer oscillations
            quietUntil = System.currentTimeMillis() + 10000;
        }

        // Only this branch's fallback else and the wait branch above post a new tick; the first
        // two branches post none.
        if (MoveTracker.hasMoveType() && consecutiveMoveCount >= 3 && tickCount >= 10) {
            SensorController.resumeSensors(10000);
            if(LocationTracker.kalmanFilter.isReady()) {
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    public void run() {
                        // quietUntil was just set 10 s ahead, so after the 20 s delay this passes
                        // unless a later tick has moved quietUntil forward.
                        if (MoveTracker.hasMoveType() && System.currentTimeMillis() >= quietUntil + 10000) {
                            SensorController.stopAllSensors();
                        } else {
                            MoveTracker.hasMoveType();
                        }
                    }
                }, 20000);
            }
        } else if(!MoveTracker.hasMoveType() && System.currentTimeMillis() > quietUntil) {
            // Wait for 10 seconds after exiting an activity
            SensorController.resumeSensors(0);
        } else {
            // Sensor running already ? Continue
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(tickTask, 1000);
        }

        ((ActivityRegistry) AppComponents.activityRegistry).refreshSensor();
        resetSamples();

    }
}
