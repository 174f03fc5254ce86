/*
 * Chooses how often the location and scan pipeline runs and, when that wait has passed or a check
 * is forced, feeds the latest scan and position into place and room detection, then decides
 * whether the user is settled at a place. checkLocation reads the tracking mode, movement state
 * from MoveTracker and room confidence from RoomTracker to set delay and reason, which stay in
 * static fields for later calls. resetAndFindPlace and restartLocation clear PlaceTracker state
 * before forcing a check. lastCheckTime and placeSince are shared state that checkLocation
 * updates.
 */
package com.galvivo.config;

import com.galvivo.core.AppComponents;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.service.GalviVoService;
import com.galvivo.cluster.FastSaveManager;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.cluster.RoomTracker;
import com.galvivo.cluster.Scan;

public class LocationScheduler {
    /**
     * Time of the last check that processed a scan or position; the wait in checkLocation is
     * measured from here.
     */
    public static long lastCheckTime;
    /**
     * When the current place was first judged present, or 0 when it is not; cleared whenever
     * presence is denied.
     */
    public static long placeSince;
    public static long delay;
    public static String reason;
    public static boolean fastMode;


    /**
     * Only raises a flag and logs; it does not run a check itself.
     */
    public static void checkNextLocation() {
        DebugLog.nextLocationRequested = true;
        DebugLog.log("check next location");
    }

    /**
     * Clears every place and room counter before restarting, so the next detected place counts as
     * new and its hits start from zero; scanPending makes the forced check process a scan.
     */
    public static void resetAndFindPlace(long lastVisitLeft) {
        PlaceTracker.placeSettled = false;
        PlaceTracker.placeHits = 0;
        LocationTracker.updateCount = 0;
        PlaceTracker.placeId = 0L;
        PlaceTracker.hasRooms = false;
        PlaceTracker.pendingHits = 0;
        PlaceTracker.pendingPlaceId = 0L;
        PlaceTracker.resetTracking("reset");
        DebugLog.scanPending = true;
        StabilityTracker.start(lastVisitLeft);
        restartLocation("find stable place now");
    }

    /**
     * Resets detector and room state, forces a check regardless of the wait, then refreshes
     * registered activities with the flag false.
     */
    public static void restartLocation(String cause) {
        PlaceTracker.resetTracking("restart location : " + cause);
        checkLocation(true);
        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(false);
    }

    /**
     * Picks the wait for the current state, then, only when forced or when that wait has passed
     * since lastCheckTime, processes the pending scan or position and updates place presence;
     * returns true only when a scan or position was processed.
     */
    public static boolean checkLocation(boolean forceCheck) {
        boolean hasPendingLocation = false;
        if (Preferences.trackMode == 0) {
            return false;
        }
        if (Preferences.trackMode == 0) {
            delay = Long.MAX_VALUE;
            reason = "off";
        } else if (fastMode || FastSaveManager.fastSave) {
            delay = 200L;
            reason = "fast";
        } else if (Preferences.trackMode == 1) {
            delay = 600000L;
            reason = "save";
        } else if (Preferences.trackMode == 2) {
            // In mode 2 the wait follows confidence: 65 s with no known place, 9 s while moving,
            // and down to 0.5 s when rooms exist but room confidence is below 30.
            if (PlaceTracker.placeId == 0) {
                if (MoveTracker.isLongMove()) {
                    delay = 65000L;
                    reason = "no place";
                } else if (MoveTracker.hasMoveType()) {
                    delay = 65000L;
                    reason = "no place";
                } else {
                    delay = 65000L;
                    reason = "no place";
                }
            } else if (!PlaceTracker.hasRooms || !Preferences.getBoolean(19)) {
                if (MoveTracker.isLongMove()) {
                    delay = 9000L;
                    reason = "no rooms, moving";
                } else if (MoveTracker.hasMoveType()) {
                    delay = 9000L;
                    reason = "no rooms, moving";
                } else if (!MoveTracker.isStill()) {
                    delay = 9000L;
                    reason = "no rooms, still";
                } else {
                    // While still at a place without rooms, the wait grows with consecutive hits:
                    // up to 2 hits gives 9 s, 3 to 5 hits 65 s, then 10 minutes unless the user is
                    // present.
                    int i = PlaceTracker.placeHits;
                    if (i <= 2) {
                        delay = 9000L;
                        reason = "no rooms, still";
                    } else if (i <= 5) {
                        delay = 65000L;
                        reason = "no rooms, consecutive <= 5";
                    } else if (DebugFlags.isUserPresent()) {
                        delay = 65000L;
                        reason = "no rooms, user present";
                    } else {
                        delay = 600000L;
                        reason = "no rooms, consecutive";
                    }
                }
            } else if (MoveTracker.isLongMove()) {
                delay = 9000L;
                reason = "rooms, long move";
            } else if (MoveTracker.hasMoveType()) {
                delay = 9000L;
                reason = "rooms, move";
            } else if (!MoveTracker.isStill()) {
                if (RoomTracker.topScore < 30) {
                    delay = 500L;
                    reason = "rooms, short still, low confidence";
                    if (!FastSaveManager.fastSave && PlaceTracker.pendingPlaceId != 0 && DebugFlags.logEnabled) {
                        DebugLog.log("rooms, short still, low confidence");
                    }
                } else {
                    delay = 9000L;
                    reason = "rooms, short still, confident";
                }
            } else if (RoomTracker.topScore < 30 || RoomTracker.scanCount == 0) {
                delay = 500L;
                reason = "rooms, long still, low confidence";
                if (!FastSaveManager.fastSave && PlaceTracker.pendingPlaceId != 0 && DebugFlags.logEnabled) {
                    DebugLog.log("rooms, long still, low confidence");
                }
            } else if (RoomTracker.topScore >= 100 || RoomTracker.scanCount <= 0) {
                delay = 195000L;
                reason = "rooms, long still, confident";
            } else {
                // Spread the time left until five minutes after the last reset over the scans still needed
                int score = RoomTracker.topScore;
                // Example: score 60 over 3 scans gives 60 / 3 = 20 per scan in integer division,
                // (100 - 60) / 20 = 2 scans left, plus 1 is 3 steps; with 120 s left before the
                // five minute mark the wait is 40 s, held between 9 s and 10 minutes.
                long steps = Math.round((double) (100 - score) / (score / RoomTracker.scanCount)) + 1L;
                delay = Math.min(Math.max((RoomTracker.lastResetTime + 300000L - System.currentTimeMillis()) / steps, 9000L), 600000L);
                reason = "rooms, long still, target confidence";
            }
        } else if (Preferences.trackMode == 3) {
            if (PlaceTracker.placeId == 0) {
                delay = 65000L;
                reason = "no place, audit";
            } else {
                delay = 500L;
                reason = "known place, audit";
            }
        }
        // Without force the check runs only after delay ms; for example with a 9000 ms wait, a
        // call 5 s after lastCheckTime returns false at once.
        if (forceCheck || System.currentTimeMillis() - lastCheckTime >= delay) {
            ((DeviceInfoHelper) AppComponents.scheduler).updateWifiStatus();
            // Presence has three values: TRUE settles at the place, FALSE stops tracking and
            // clears placeSince, null leaves both unchanged.
            Boolean placePresent = null;
            if (Preferences.getBoolean(27)) {
                if (DebugLog.scanPending) {
                    DebugLog.refreshScan();
                    long scanTime = DebugLog.getScanTime();
                    Scan scan = DebugLog.currentScan;
                    // An empty scan while system location is off is logged with its mode label and
                    // passed on as null, so detection runs on position alone.
                    if (scan.count == 0 && LocationTracker.getStatus() == LocationTracker.STATUS_GEOLOC_OFF) {
                        int locationMode = ((DeviceInfoHelper) AppComponents.scheduler).readLocationMode();
                        String modeLabel = locationMode == 0 ? "GEOLOCATION_UNKNOWN"
                                : locationMode == 1 ? "GEOLOCATION_DISABLED"
                                : locationMode == 2 ? "GEOLOCATION_ENABLED_UNKNOWN"
                                : locationMode == 3 ? "GEOLOCATION_POWER_SAVING"
                                : locationMode == 4 ? "GEOLOCATION_FULL"
                                : locationMode == 5 ? "GEOLOCATION_DEVICE" : "? (" + locationMode + ")";
                        PlaceHistoryLog.log("empty scan with location disabled, do not handle " + modeLabel + " > " + LocationTracker.describeStatus());
                        scan = null;
                    }
                    PlaceDetector.reprocessPlace(scan, LocationTracker.getLatitude(), LocationTracker.getLongitude(), LocationTracker.lastAccuracy, scanTime);
                    RoomTracker.reprocessRoom(scan);
                    FastSaveManager.cleanSaveWifi();
                    // Clearing the flag keeps the same scan from being processed again until
                    // scanPending is set anew.
                    DebugLog.scanPending = false;
                    hasPendingLocation = true;
                    // Strong match: a known place, a score gap of at least 100, no movement type,
                    // more than 3 entries in the scan and the detector inside the place.
                    if (PlaceTracker.placeId != 0 && PlaceDetector.scoreGap >= 100.0f && !MoveTracker.hasMoveType() && DebugLog.currentScan.count > 3 && PlaceDetector.inPlace) {
                        placePresent = Boolean.TRUE;
                    } else {
                        // Otherwise presence holds only with a scan time, no long move, the
                        // detector in place and a free spot in PlaceCache; failing that, a known
                        // place with at least 3 scan entries and no long move stays undecided
                        // instead of absent.
                        if (scanTime == 0 || MoveTracker.isLongMove() || !PlaceDetector.inPlace || !PlaceCache.isFreeSpot(PlaceTracker.placeId, scanTime, LocationTracker.getLatitude(), LocationTracker.getLongitude(), LocationTracker.lastAccuracy)) {
                            if (PlaceTracker.placeId != 0 && !MoveTracker.isLongMove() && DebugLog.currentScan.count >= 3 && PlaceDetector.inPlace) {
                                placePresent = null;
                            } else {
                                placePresent = Boolean.FALSE;
                            }
                        } else {
                            placePresent = Boolean.TRUE;
                        }
                    }
                } else {
                    ((DeviceInfoHelper) AppComponents.scheduler).updateWifiStatus();
                    // With no pending scan, scan state 1 counts as absence; any other state only
                    // logs.
                    if (DebugLog.scanState == 1) {
                        placePresent = Boolean.FALSE;
                    } else {
                        DebugLog.log("process location nothing received");
                    }
                }
            } else if (LocationTracker.isStatusOkState() && Preferences.getBoolean(26)) {
                PlaceDetector.reprocessPlace(null, LocationTracker.getLatitude(), LocationTracker.getLongitude(), LocationTracker.lastAccuracy, DebugLog.getScanTime());
                hasPendingLocation = true;
                placePresent = Boolean.FALSE;
            } else {
                if (MoveTracker.isLongMove()) {
                    PlaceDetector.logNoPlace("Long move");
                }
                placePresent = Boolean.FALSE;
            }
            // A place seen for more than three hours is no longer reported as present
            if (placeSince != 0 && System.currentTimeMillis() - placeSince > 10800000L) {
                placePresent = Boolean.FALSE;
            }
            // Only a processed scan or position moves lastCheckTime forward; otherwise only an
            // explicit absence stops tracking.
            if (hasPendingLocation) {
                long elapsedSeconds = (System.currentTimeMillis() - lastCheckTime) / 1000L;
                lastCheckTime = System.currentTimeMillis();
                if (placePresent != null && placePresent.booleanValue()) {
                    if (placeSince == 0) {
                        placeSince = System.currentTimeMillis();
                    }
                    LocationTracker.stopCounter++;
                    // Freezes geolocation once stopCounter reaches 3 with at least 3 location
                    // updates and accuracy of 500 or better; serviceStarted keeps it from
                    // repeating.
                    if (LocationTracker.stopCounter >= 3 && !LocationTracker.serviceStarted && LocationTracker.updateCount >= 3 && LocationTracker.lastAccuracy <= 500.0f) {
                        GalviVoService.freezeGeolocation();
                        LocationTracker.serviceStarted = true;
                    }
                } else if (placePresent != null) {
                    LocationTracker.stopTracking();
                    placeSince = 0;
                }
            } else if (placePresent != null && !placePresent.booleanValue()) {
                LocationTracker.stopTracking();
                placeSince = 0;
            }
            ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(true);
            return hasPendingLocation;
        }
        return false;
    }
}
