/*
 * Keeps the current movement type and a moving flag, and turns type changes into move start and
 * stop handling. setMoveState is the single path that changes the type: it flips moving, stamps
 * moveStartTime or stillSince, resets place and room tracking, and notifies ActivityDispatcher at
 * once or after a settling delay. The query methods derive moving, still and long-move states from
 * these fields with 30 second thresholds.
 */
package com.galvivo.config;

import com.galvivo.core.AppComponents;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.logging.SensorLog;
import com.galvivo.model.Episode;
import com.galvivo.model.SleepDetector;
import com.galvivo.event.MoveStartEvent;
import com.galvivo.event.MoveStopEvent;
import com.galvivo.core.TimeFormatter;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.cluster.RoomTracker;

public class MoveTracker {
    /**
     * 0 means no movement type; nonzero values are told apart by the query methods below.
     */
    private static int moveType;
    /**
     * Accumulated by addMoveCount and read and cleared by takeMoveCount.
     */
    private static int moveCount;
    private static boolean moving;
    public static long lastChangeTime = -1L;
    public static long moveStartTime = -1L;
    /**
     * Starts at class load, so isStill is false for the first 30 s.
     */
    public static long stillSince = System.currentTimeMillis();

    public static void addMoveCount(int toAdd) {
        moveCount += toAdd;
    }

    public static boolean isMoveSettled() {
        return !moving || moveType == 0 || moveType == 1;
    }

    /**
     * Uses the activity cache tag at locationTime to correct the flag: tag 3 while not moving sets
     * type 1, tag 4 while moving sets type 0; a locationTime of 0 or any other tag changes
     * nothing.
     */
    public static void correctMove(long currentLocationTime, long locationTime) {
        if (locationTime != 0) {
            int tag = ActivityCache.getTag(locationTime);
            if (tag == 3 && !moving) {
                SensorLog.log("CORRECT_MOVE", "Move start from " + ActivityCache.getKey(locationTime));
                setMoveState(1, System.currentTimeMillis(), false, "correctCurrentMove from " + ActivityCache.getKey(locationTime));
            } else if (tag == 4 && moving) {
                SensorLog.log("CORRECT_MOVE", "Move stop from " + ActivityCache.getKey(locationTime));
                setMoveState(0, System.currentTimeMillis(), false, "correctCurrentMove from " + ActivityCache.getKey(locationTime));
            }
        }
    }

    /**
     * Returns the count gathered since the previous call and restarts it at zero.
     */
    public static int takeMoveCount() {
        int res = moveCount;
        moveCount = 0;
        return res;
    }

    public static int getMoveType() {
        return moveType;
    }

    /**
     * True only after 30 s of continuous movement with a recorded start time.
     */
    public static boolean isLongMove() {
        return moving && System.currentTimeMillis() - moveStartTime >= 30000 && moveStartTime != -1;
    }

    public static boolean isStill() {
        return !moving && System.currentTimeMillis() - stillSince >= 30000;
    }


    public static boolean hasMoveType() {
        return moveType != 0;
    }

    public static boolean isMovingFast() {
        return moving && moveType == 4;
    }

    public static boolean isNotMoving() {
        return !moving;
    }

    public static boolean isInTransit() {
        return moving && (moveType == 3 || moveType == 2);
    }

    public static boolean isWalking() {
        return moving && moveType == 3;
    }

    public static boolean isCycling() {
        return moving && moveType == 1;
    }

    /**
     * Acts only when a current episode exists and its type differs, so repeated calls with the
     * same type send no duplicate events.
     */
    public static void onMoveChanged(int newMoveType, long locationTime) {
        if (ActivityDispatcher.current != null && ActivityDispatcher.current.moveType != newMoveType) {
            if (newMoveType == 0) {
                ActivityDispatcher.processEvent(new MoveStopEvent(locationTime), true);
            } else {
                SleepDetector.onMoving("Move " + Episode.moveTypeName(newMoveType));
                ActivityDispatcher.processEvent(new MoveStartEvent(newMoveType, locationTime), true);
                PlaceDetector.clearNetwork();
            }
        }
    }

    public static void setMoveState(final int status, final long locationTime, boolean delay, String reason) {
        // An unchanged type returns without logging, events or refresh.
        if (moveType != status) {
            SensorLog.log("STATUS", Episode.moveTypeName(status) + " " + reason);
            lastChangeTime = System.currentTimeMillis();
            moveType = status;
            // When the forced move check and preference 34 are both on, the type changes but
            // moving, the timestamps and the tracking resets stay as they were.
            if (!DebugFlags.moveCheckForced || !Preferences.getBoolean(34)) {
                if (!moving) {
                    if (status != 0) {
                        moving = true;
                        moveStartTime = System.currentTimeMillis();
                        PlaceTracker.resetTracking("move start");
                        RoomTracker.resetThreshold();
                        LocationTracker.maxAccuracy = Float.MAX_VALUE;
                    }
                } else if (status == 0) {
                    moving = false;
                    stillSince = System.currentTimeMillis();
                    // Persists the still time in preference 117.
                    Preferences.setLong(117, MoveTracker.stillSince);
                    PlaceTracker.resetTracking("move stop");
                    RoomTracker.resetThreshold();
                    LocationTracker.maxAccuracy = Float.MAX_VALUE;
                    if (moveStartTime != 0) {
                        long moveDuration = stillSince - moveStartTime;
                        SensorLog.log("STATUS", "Moved for " + TimeFormatter.formatDuration(moveDuration, false));
                    }
                }
            }
            if (Preferences.guessActivities && Preferences.getInt(68) >= 0) {
                // The delayed notice fires after 15001 ms, or 1001 ms in track mode 3, and only if
                // the type is unchanged and no later change happened, so brief flips are dropped.
                if (delay) {
                    final long now = System.currentTimeMillis();
                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                        public void run() {
                            if (MoveTracker.moveType == status && MoveTracker.lastChangeTime <= now) {
                                MoveTracker.onMoveChanged(MoveTracker.moveType, locationTime);
                            }
                        }
                    }, (long) ((Preferences.trackMode == 3 ? 1000 : 15000) + 1));
                } else {
                    onMoveChanged(moveType, locationTime);
                }
            }
            ((ActivityRegistry) AppComponents.activityRegistry).refreshSensor();
        }
    }
}
