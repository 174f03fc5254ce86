/*
 * Holds the recognized place and pending room with their hit counts, and turns detector results
 * into place and room events. onPlaceUpdate either counts another hit for the same place or
 * switches to a new one, resets room state and calls onPendingPlace with room 0; onPendingPlace
 * does the same for rooms. Both clamp the reported start time against lastUpdate, which
 * resetTracking sets to now.
 */
package com.galvivo.config;

import com.galvivo.core.AppComponents;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.logging.RoomHistoryLog;
import com.galvivo.model.Place;
import com.galvivo.event.NewPlaceEvent;
import com.galvivo.event.NewRoomEvent;
import com.galvivo.question.CurrentPlaceQuestion;
import com.galvivo.question.PlaceModelQuestion;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TutorialStatus;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.cluster.RoomTracker;

public class PlaceTracker {
    public static long placeId;

    /**
     * Consecutive confirmations of placeId since it last changed.
     */
    public static int placeHits;
    public static long lastUpdate = System.currentTimeMillis();

    public static boolean hasRooms;
    public static long pendingPlaceId;
    public static int pendingHits;
    public static boolean placeSettled;

    public static void onPlaceUpdate(long recognizedPlaceId, long seenTime, float confidence, long startTime, String reason) {
        PlaceHistoryLog.log(reason);
        if (Preferences.trackMode == 3) {
            startTime = System.currentTimeMillis();
        } else {
            // lastUpdate is raised to at most 3 minutes ago. Example: with lastUpdate 10 minutes
            // ago, no move type and startTime 0, startTime becomes now minus 3 minutes; a given
            // startTime 5 minutes ago stays, as min(5 minutes ago, 3 minutes ago) is the earlier.
            lastUpdate = Math.max(lastUpdate, System.currentTimeMillis() - 180000);
            if (startTime == 0 && MoveTracker.hasMoveType()) {
                startTime = System.currentTimeMillis();
            } else if (startTime == 0) {
                startTime = lastUpdate;
            } else if (!MoveTracker.hasMoveType()) {
                startTime = Math.min(startTime, lastUpdate);
            }
        }
        if (TutorialStatus.restoreStartTime && recognizedPlaceId != 0) {
            TutorialStatus.restoreStartTime = false;
            startTime = Math.max(Preferences.getLong(323), System.currentTimeMillis() - 180000);
        }
        // Same place: resends NewPlaceEvent when the dispatcher's current episode points at
        // another place.
        if (placeId == recognizedPlaceId) {
            placeHits++;
            if (ActivityDispatcher.current != null && ActivityDispatcher.current.numberId != placeId) {
                PlaceHistoryLog.log("Lost place : " + PlaceCache.nameOf(ActivityDispatcher.current.numberId) + " should be " + PlaceCache.nameOf(placeId));
                ActivityDispatcher.processEvent(new NewPlaceEvent(placeId, seenTime, startTime), true);
            }
            // From the third hit, stamps the place's check time while its value is 2 or less,
            // saving only if it changed.
            if (placeHits >= 3) {
                Place place = PlaceCache.getById(placeId);
                if (place != null) {
                    long currentTime = place.timestampCheck;
                    if (currentTime <= 2 && place.setTimestampCheck(DebugLog.getScanTime()) != currentTime) {
                        PlaceCache.update(place);
                    }
                }
            }
        } else {
            // A new place clears room state and all hit counters before adopting the id; hasRooms
            // starts true only if the place has a positive weight.
            RoomTracker.resetRoomState("new place");
            RoomTracker.firstScanTime = System.currentTimeMillis();
            RoomTracker.reprocessCount = 0;
            placeSettled = false;
            placeHits = 0;
            pendingHits = 0;
            placeId = recognizedPlaceId;
            hasRooms = ReportBuilder.getPlaceWeight(recognizedPlaceId) > 0;
            LocationTracker.updateCount = 0;
            ActivityDispatcher.processEvent(new NewPlaceEvent(placeId, seenTime, startTime), pendingPlaceId != 0);
            // Room 0 clears the pending room for the new place.
            onPendingPlace(0, seenTime, startTime, "New place : " + PlaceCache.nameOf(recognizedPlaceId));
            if (AppComponents.questionManager.canAddCurrentPlace()) {
                AppComponents.questionManager.add(new CurrentPlaceQuestion(placeId));
            }
            if (AppComponents.questionManager.canAddPlaceModel()) {
                AppComponents.questionManager.add(new PlaceModelQuestion(placeId));
            }
        }
        PlaceDetector.onNetworkChanged(recognizedPlaceId);
        StayTracker.updateLastPoint(placeId, startTime);
    }

    public static void onPendingPlace(long recognizedRoomId, long seenTime, long startTime, String reason) {
        RoomHistoryLog.log(reason);
        if (Preferences.trackMode == 3) {
            startTime = System.currentTimeMillis();
        } else {
            lastUpdate = Math.max(lastUpdate, System.currentTimeMillis() - 180000);
            if (startTime == 0 && MoveTracker.hasMoveType()) {
                startTime = System.currentTimeMillis();
            } else if (startTime == 0) {
                startTime = lastUpdate;
            } else if (!MoveTracker.hasMoveType()) {
                startTime = Math.min(startTime, lastUpdate);
            }
        }
        if (recognizedRoomId != 0) {
            hasRooms = true;
        }
        // The same room counts a hit and returns; a different room, 0 included, resets pendingHits
        // and placeSettled and sends NewRoomEvent.
        if (pendingPlaceId == recognizedRoomId) {
            pendingHits++;
            if (ActivityDispatcher.current != null && ActivityDispatcher.current.eventTime != pendingPlaceId) {
                ActivityDispatcher.processEvent(new NewRoomEvent(pendingPlaceId, seenTime, startTime), true);
            }
            return;
        }
        placeSettled = false;
        pendingHits = 0;
        pendingPlaceId = recognizedRoomId;
        ActivityDispatcher.processEvent(new NewRoomEvent(recognizedRoomId, seenTime, startTime), true);
    }

    /**
     * Restarts the start-time window at now and resets detector and room state.
     */
    public static void resetTracking(String reason) {
        lastUpdate = System.currentTimeMillis();
        PlaceDetector.reset(reason);
        RoomTracker.resetRoomState(reason);
    }
}
