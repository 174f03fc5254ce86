/*
 * Holds the app-wide geolocation state in static fields and decides whether each incoming fix is
 * accepted. checkGeoloc screens a fix by speed, acceleration, growth of its accuracy radius and an
 * adaptive accuracy limit, then passes it through kalmanFilter. On success it stores the filtered
 * point as the current position and as the reference for the next check, then hands the fix to
 * StayTracker and StabilityTracker. The private status field is changed only by checkGeoloc,
 * onGeolocRestored and the set*Status methods. computeStatus keeps a separate cached value derived
 * from the service flag, the tutorial, the move state and the place state. resetState restores the
 * -1 sentinels that checkGeoloc reads as having no previous fix.
 */
package com.galvivo.config;

import com.galvivo.core.AppComponents;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.model.LocationFix;
import com.galvivo.location.schedule.LocationFilter;
import com.galvivo.service.GalviVoService;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;

/**
 * Central hub for geolocation status. Receives location updates via {@link #checkGeoloc},
 * applies outlier filters, feeds the Kalman filter and keeps the accepted position.
 */
public class LocationTracker
{
    /**
     * Current accepted position, taken from the filter output; 0,0 means there is no position, as
     * left by setFailedStatus and resetState.
     */
    public static double latitude = (double) 0;
    public static double longitude = (double) 0;
    /**
     * Time of the last accepted fix, in milliseconds like fixTime; -1 after resetState means there
     * is no reference point, so the speed checks are skipped.
     */
    public static long lastFixTime;
    /**
     * Reference point for the next speed check: the filtered position of the last accepted fix,
     * not its raw coordinates.
     */
    public static double lastLatitude;
    public static double lastLongitude;
    /**
     * Speed in whole metres per second at the last accepted fix; -1 means unknown, in which case
     * acceleration is not computed.
     */
    private static long lastSpeed;
    /**
     * Accuracy the filter returned for the last accepted fix; the next fix's accuracy growth per
     * second is measured against it.
     */
    public static double lastFilteredAccuracy;
    /**
     * Adaptive ceiling for fixes worse than 499 m. Each rejection for bad accuracy raises it by
     * 500. Accepting a fix through the 9 m, 499 m or flagD branches puts it back to 499.
     */
    public static float accuracyLimit = 499;
    public static float lastAccuracy;
    public static float maxAccuracy = 0;
    public static int updateCount = 0;
    public static double pendingDistance = 0;
    public static double pendingDuration;
    /**
     * Wall-clock time of the latest checkGeoloc call, recorded even when the call returns early.
     */
    public static long lastCheckTime = -1;
    /**
     * Wall-clock time of the last fix accepted while wasReady was false. A value of -1 makes the
     * five-minute tests in checkGeoloc pass at once.
     */
    public static long lastFixAttemptTime = -1;
    public static boolean paused = false;
    public static boolean active = false;
    /** Set by the service's location listener: the last raw fix, whether it was accepted, and
     * which providers had a last known location. */
    public static double rawLatitude;
    public static double rawLongitude;
    public static boolean locationAccepted;
    public static boolean hasGpsLastKnown;
    public static boolean hasNetworkLastKnown;
    /** Fixes from the database older than this are not reused. */
    public static long minDatabaseFixTime;
    /** Geolocation frozen, and how many times a fix was asked while frozen (shown in reports). */
    public static boolean frozen;
    public static int freezeAskCount;
    /**
     * Holds one of the STATUS_ constants; it is read through getStatus, describeStatus and the is*
     * helpers.
     */
    private static int status;
    /**
     * Receives each fix that passes the screening; a null result from process rejects the fix.
     */
    public static LocationFilter kalmanFilter = new LocationFilter(0);
    public static String debugLog = "";

    /**
     * Calls into the service only when serviceStarted is set, then clears that flag and
     * stopCounter in every case.
     */
    public static void stopTracking() {
        if (serviceStarted) {
            GalviVoService.stopTracking();
        }
        stopCounter = 0;
        serviceStarted = false;
    }

    public static Boolean isMock = null;


    /**
     * Returns true only when the fix passes the screening and the filter returns a point.
     * withDebugLog keeps a one-line trace in debugLog, which is also stored as the raw fix's
     * label. withLocationCheck triggers LocationScheduler.checkLocation after every outcome except
     * the early return. On success, wasReady chooses between recomputing status and calling
     * setOffStatus.
     */
    public static boolean checkGeoloc(double newLatitude, double newLongitude, float accuracy, long fixTime, boolean withDebugLog, boolean withLocationCheck, boolean wasReady) {

            lastCheckTime = System.currentTimeMillis();

            // While serviceStarted is set, fixes are not evaluated at all: geolocation is frozen
            // and the call reports rejection without touching position or status.
            if (serviceStarted) {
                GalviVoService.freezeGeolocation();
                return false;
            }

            // -1 marks values that cannot be computed without a previous fix. Because -1 passes
            // every threshold below, a first fix is judged on accuracy alone.
            long distance = -1;
            long speed = -1;
            long accel = -1;
            double accuracyLoss = -1;

            boolean isSpeedAccepted = false;
            boolean rawValid = false;

            // Fixes are evaluated only while boolean preference 26 is true; otherwise setOffStatus
            // resets the state.
            if (Preferences.getBoolean(26)) {
                // A fix at exactly 0,0 is treated as no fix.
                if (newLatitude != 0 || newLongitude != 0) {

                    // The speed values need a previous accepted fix. resetState leaves -1 in these
                    // fields, and a reference at 0,0 is excluded too.
                    if (lastFixTime != -1 && (lastLatitude != -1 || lastLongitude != -1) && (lastLatitude != 0 || lastLongitude != 0)) {

                        // Check speed
                        distance = GeneralUtils.distanceMeters(lastLatitude, lastLongitude, newLatitude, newLongitude);

                        // Whole seconds, truncated; a gap under one second counts as one, which
                        // avoids division by zero. Example: 1000 m in 10 s gives a speed of 100
                        // m/s.
                        long deltaTime = (fixTime - lastFixTime) / 1000;
                        if (deltaTime == 0)
                            deltaTime = 1;

                        speed = distance / deltaTime;

                        if (lastSpeed != -1) {
                            // Integer arithmetic: a previous speed of 20 m/s and a new one of 100
                            // m/s over 10 s give accel 8, which fails the limit of 5 below.
                            accel = Math.abs((speed - lastSpeed) / deltaTime);
                        }
                        // Growth of the accuracy radius per second, in metres. Example: 80 m now
                        // against 20 m filtered before, 5 s apart, gives 12, above the limit of 6.
                        accuracyLoss = (accuracy - lastFilteredAccuracy) / deltaTime;
                    }

                    if (withDebugLog) {
                        debugLog = TimeFormatter.formatTime(System.currentTimeMillis(), ReportBuilder.zoneOffset, false) + ", distance " + distance + "m, accuracy " + accuracy + "m, speed " + speed + "m/s, accel " + accel + "m/s2, filtered " + false;
                    } else {
                        debugLog = "";
                    }

                    // 250 m/s is 900 km/h. Anything faster is rejected whatever its accuracy, and
                    // accuracyLimit is left unchanged.
                    if (speed <= 250) {

                        // A fix of 9 m or better skips the speed, acceleration and accuracy-growth
                        // tests.
                        if (accuracy <= 9) {
                            isSpeedAccepted = true;
                            accuracyLimit = 499;
                        } else {

                            if (speed > 83) { // 300 km/h
                                isSpeedAccepted = false;
                                debugLog += " > Too fast : " + (speed * 3.6) + " km/h";
                                GeolocationLog.recordPlace("checkGeoloc Too fast 2 : " + (speed * 3.6) + " km/h");
                            } else if (accel > 5) {
                                isSpeedAccepted = false;
                                debugLog += " > Too much accel " + accel + " m/s²";
                                GeolocationLog.recordPlace("checkGeoloc Too much accel " + accel + " m/s²");
                            } else if (accuracyLoss > 6) {
                                isSpeedAccepted = false;
                                debugLog += " > Accuracy loss : new " + accuracy + ", " + ((int) accuracyLoss) + "/s";
                                GeolocationLog.recordPlace("checkGeoloc Accuracy loss : new " + accuracy + ", " + ((int) accuracyLoss) + "/s");
                            } else if (accuracy <= 499) {
                                isSpeedAccepted = true;
                                accuracyLimit = 499;
                            } else if ((TutorialStatus.flagD) && (accuracy <= 2994)) {
                                isSpeedAccepted = true;
                                accuracyLimit = 499;
                            } else if (accuracy <= accuracyLimit) {
                                isSpeedAccepted = true;
                            } else {
                                debugLog += " > Bad accuracy : " + accuracy;
                                isSpeedAccepted = false;
                                accuracyLimit += 500;
                                GeolocationLog.recordPlace("checkGeoloc bad accuracy : " + accuracy);
                            }
                        }

                    } else {
                        debugLog += " > Too fast : " + (speed * 3.6) + " km/h";
                        GeolocationLog.recordPlace("checkGeoloc Too fast 1 : " + (speed * 3.6) + " km/h");

                    }

                    if (isSpeedAccepted) {

                        LocationFix rawFix;
                        // The raw fix carries the debug trace as its label, the current place id
                        // and the current move type (0 with no activity). It is the point given to
                        // the filter and to StayTracker.
                        rawFix = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);

                        rawFix.time = fixTime;
                        rawFix.updateTime = fixTime;
                        rawFix.latitude = newLatitude;
                        rawFix.longitude = newLongitude;
                        rawFix.accuracy = accuracy;

                        rawFix.label = LocationTracker.debugLog;
                        rawFix.groupId = PlaceTracker.placeId;

                        if (ActivityDispatcher.current != null) {
                            rawFix.sourceType = ActivityDispatcher.current.moveType;
                        } else {
                            rawFix.sourceType = 0;
                        }
                        rawFix.valid = false;

                        LocationFix filtered = kalmanFilter.process(rawFix);
                        rawValid = filtered != null;

                        if (rawValid) {

                            // On success without wasReady, status comes from preference 26 and the
                            // location mode. lastFixAttemptTime is refreshed, which postpones the
                            // five-minute failure rule.
                            if (!wasReady) {

                                if (Preferences.getBoolean(26)) {
                                    if (((DeviceInfoHelper) AppComponents.scheduler).readLocationMode() == 1) {
                                        status = STATUS_GEOLOC_OFF;
                                    } else {
                                        status = STATUS_OK;
                                    }
                                } else {
                                    status = STATUS_TRACKING_OFF;
                                }

                                lastFixAttemptTime = System.currentTimeMillis();
                            } else {
                                // With wasReady, setOffStatus runs resetState, which sets
                                // lastFixAttemptTime to -1; the assignments below then restore the
                                // position and the last-fix fields.
                                setOffStatus();
                            }

                            setPosition(filtered.latitude, filtered.longitude);

                            lastAccuracy = (float) filtered.accuracy;

                            // The reference point becomes the filtered position, so the next speed
                            // check measures from it rather than from the raw coordinates.
                            lastLatitude = latitude;
                            lastLongitude = longitude;
                            lastFilteredAccuracy = filtered.accuracy;
                            lastFixTime = fixTime;
                            lastSpeed = speed;
                            updateCount ++;

                            StayTracker.addPoint(rawFix);

                            // Only fixes at most one minute old feed the stability tracker; an
                            // older fix restarts it at this position.
                            if (System.currentTimeMillis() - fixTime  <= 60000) {
                                StabilityTracker.onLocation(latitude, longitude, lastAccuracy, MoveTracker.isStill());
                            } else {
                                StabilityTracker.reset(latitude, longitude, "old");
                            }

                        }
                    }

                    if (!rawValid){

                        // A rejected fix changes status and clears the position only when no fix
                        // has been accepted for five minutes or the fix jumped at least 1000 m.
                        // Otherwise the previous position stays current. distance is -1 when there
                        // was no reference point.
                        if (System.currentTimeMillis() - lastFixAttemptTime >= 5 * 60 * 1000 || distance >= 1000) {

                            setFailedStatus();
                            StabilityTracker.reset(newLatitude, newLongitude, "inaccurate geoloc" + (isSpeedAccepted ? " (kalman)" : " (base)"));

                        }
                    }

                } else {
                    // setOffStatus has just set lastFixAttemptTime to -1 through resetState, so
                    // the five-minute test below passes and stability is reset.
                    setOffStatus();
                    if (System.currentTimeMillis() - lastFixAttemptTime >= 5 * 60 * 1000)
                        StabilityTracker.reset(0, 0, "off geoloc");
                }

            } else {
                // As above, resetState inside setOffStatus makes the five-minute test pass.
                setOffStatus();
                if (System.currentTimeMillis() - lastFixAttemptTime >= 5 * 60 * 1000)
                    StabilityTracker.reset(0, 0, "off geoloc");
            }


        if (withLocationCheck) {
            // The argument is true when the stability tracker has notified and no place is set.
            LocationScheduler.checkLocation(StabilityTracker.stableNotified && PlaceTracker.placeId == 0);
        }

        return (isSpeedAccepted && rawValid);
    }



    /**
     * Returns 0 when there is no accepted position.
     */
    public static double getLatitude() {

        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    /**
     * Possible values of status; describeStatus returns these names, and isTrackingOff groups 0, 1
     * and 3.
     */
    public static final int STATUS_TRACKING_OFF = 0;
    public static final int STATUS_GEOLOC_OFF = 1;
    public static final int STATUS_WAITING_DATA = 2;
    public static final int STATUS_OFF_INDETERMINATE = 3;
    public static final int STATUS_INACCURATE = 4;
    public static final int STATUS_OLD = 5;
    public static final int STATUS_OK = 6;
    public static final int STATUS_KO = 7;
    public static final int STATUS_MOCK = 8;

    public static int getStatus() {
        return status;
    }

    /**
     * -1 until computeStatus first runs; after that it holds the last value computeStatus
     * produced.
     */
    public static int cachedStatus = -1;
    private static long statusCacheTime = System.currentTimeMillis();
    public static int stopCounter = 0;
    public static boolean serviceStarted = false;
    public static double timeoutSeconds = 30;

    /**
     * The result is kept apart from status. It is recomputed when nothing is cached or when 10
     * seconds have passed since the cached value last changed. statusCacheTime moves only on a
     * change, so once a value is 10 seconds old, every call recomputes it until the result
     * differs.
     */
    public static int computeStatus() {

        // serviceStarted stays set only while a place is set and MoveTracker reports movement, so
        // 4 is returned only in that case.
        if ((serviceStarted) && ((PlaceTracker.placeId==0) || (MoveTracker.isStill())) ){
            serviceStarted = false;
        }

        // the computed value is cached for 10 seconds
        if (cachedStatus == -1 || System.currentTimeMillis() - statusCacheTime >= 10000) {

            int newStatus = 0;
            if (DebugFlags.disabled) {
                newStatus = 3;
            } else {
                if (!TutorialStatus.isOver()) {
                    newStatus = 2;
                } else if (serviceStarted) {
                    newStatus = 4;
                } else if (MoveTracker.isLongMove() && PlaceDetector.nearbyPlaceFlag) {
                    if ((Preferences.trackMode == 1) || (Preferences.getBoolean(124))) {
                        newStatus = 1;
                    }
                } else if (PlaceTracker.placeId != 0 && !MoveTracker.isStill()) {
                    newStatus = 2;
                } else {
                    newStatus = 1;
                }
            }
            if (newStatus != cachedStatus){
                cachedStatus = newStatus;
                statusCacheTime = System.currentTimeMillis();
            }
        }

        return cachedStatus;
    }

    /**
     * The -1 values are the sentinels that checkGeoloc reads as no previous fix. The position goes
     * back to 0,0, and the stability tracker restarts with the reason init.
     */
    public static void resetState() {
        latitude = (double) 0;
        longitude = (double) 0;
        lastAccuracy = -1;
        lastCheckTime = -1;
        lastFixAttemptTime = -1;

        lastFixTime = -1;
        lastLatitude = -1;
        lastFilteredAccuracy = -1;
        lastLongitude = -1;
        lastSpeed = -1;
        StabilityTracker.reset(0,0, "init");
    }

    public static boolean isTrackingOff() {
        return ((status == STATUS_TRACKING_OFF) || (status == STATUS_GEOLOC_OFF) || (status == STATUS_OFF_INDETERMINATE));
    }

    public static String describeStatus() {
        if (status == 0) return "STATUS_TRACKING_OFF";
        else if (status == 1) return "STATUS_GEOLOC_OFF";
        else if (status == 2) return "STATUS_WAITING_DATA";
        else if (status == 3) return "STATUS_OFF_INDETERMINATE";
        else if (status == 4) return "STATUS_INACCURATE";
        else if (status == 5) return "STATUS_OLD";
        else if (status == 6) return "STATUS_OK";
        else if (status == 7) return "STATUS_KO";
        else if (status == 8) return "STATUS_MOCK";
        else return "?";
    }

    /**
     * Mode 1 forces STATUS_GEOLOC_OFF and refreshes activities. Any other mode only moves
     * STATUS_GEOLOC_OFF to STATUS_WAITING_DATA, with a refresh, and keeps every other status as it
     * is.
     */
    public static void onGeolocRestored() {
            final int mode = ((DeviceInfoHelper) AppComponents.scheduler).readLocationMode();
            if(mode == 1){
                status = STATUS_GEOLOC_OFF;
                ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(false);
            }else{
                if (status == STATUS_GEOLOC_OFF) {
                    status = STATUS_WAITING_DATA;
                    ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(false);
                }
            }
    }


    /**
     * Both arguments are unboxed, so neither may be null.
     */
    public static void setPosition(Double lat, Double lng) { // position
        latitude = lat;
        longitude = lng;
    }

    /**
     * Clears the position to 0,0; status becomes STATUS_INACCURATE unless the preference or the
     * location mode gives an off status.
     */
    public static void setFailedStatus() {

        setPosition((double) 0, (double) 0);

        if (Preferences.getBoolean(26)) {
            if (((DeviceInfoHelper) AppComponents.scheduler).readLocationMode() == 1) {
                status = STATUS_GEOLOC_OFF;
            }else {
                status = STATUS_INACCURATE;
            }
        } else {
            status = STATUS_TRACKING_OFF;
        }
    }

    public static void setMockStatus() {
        status = STATUS_MOCK;
    }

    /**
     * Unlike setFailedStatus, this also runs resetState, so the next fix is checked without a
     * reference point.
     */
    public static void setOffStatus() {
        resetState();

        if (Preferences.getBoolean(26)) {
            final int mode = ((DeviceInfoHelper) AppComponents.scheduler).readLocationMode();
            if (mode == 0) {
                status = STATUS_OFF_INDETERMINATE;
            } else if (mode == 1) {
                status = STATUS_GEOLOC_OFF;
            } else {
                status = STATUS_WAITING_DATA;
            }

        } else {
            status = STATUS_TRACKING_OFF;
        }
    }

    /**
     * Same reset as setOffStatus, but every mode other than 1 gives STATUS_OLD, with no separate
     * case for mode 0.
     */
    public static void setInactiveStatus() {
        resetState();

        if (Preferences.getBoolean(26)) {
            final int mode = ((DeviceInfoHelper) AppComponents.scheduler).readLocationMode();
            if (mode == 1) {
                status = STATUS_GEOLOC_OFF;
            } else {
                status = STATUS_OLD;
            }

        } else {
            status = STATUS_TRACKING_OFF;
        }
    }



    /**
     * Returns false before the tutorial is over, whatever the status.
     */
    public static boolean isWaitingForGeolocation() {
        return (TutorialStatus.isOver()) && ((status == STATUS_GEOLOC_OFF) || (status == STATUS_OFF_INDETERMINATE));
    }

    public static boolean isStatusOkState() {
        return (status == STATUS_OK);
    }


}
