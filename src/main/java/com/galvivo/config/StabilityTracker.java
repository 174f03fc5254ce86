/*
 * Decides when the device has stayed put long enough to count as stable. onLocation is fed each
 * fix. A fix counts toward stability when it is close to the running center and accurate enough,
 * with no current place and a settled move; it then updates a decaying, accuracy-weighted center
 * and extends a wait period. Once stableSince plus waitMillis has passed with enough points,
 * onLocation sets stable and dispatches a StableEvent. Fixes that fail those tests count as
 * misses, and the second miss or a gross jump calls reset, which clears the state and recenters on
 * that fix. start forces stability from outside, and getStability reports the best current
 * position from LocationFilter's fix or the center.
 */
package com.galvivo.config;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.LocationFix;
import com.galvivo.model.Place;
import com.galvivo.event.StableEvent;
import com.galvivo.location.schedule.LocationFilter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.AppComponents;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import java.util.HashMap;
import java.util.Iterator;

public class StabilityTracker {
    /**
     * Set once the wait has elapsed or by start; cleared by every stable fix that does not
     * complete the wait, and by reset.
     */
    public static boolean stable;
    public static boolean stableNotified;
    /**
     * Running center, a weighted mean of the fixes accepted since the last reset; start treats
     * (0,0) as unset.
     */
    public static double centerLat;
    public static double centerLng;
    /**
     * Total weight behind the center. Each accepted fix decays it by 0.9 and adds 1/accuracy, and
     * reset sets it to 0 so that the next fix becomes the center outright.
     */
    public static double weight;
    /**
     * Accepted fixes since the last reset, reduced by one for each tolerated miss; stability needs
     * at least 5.
     */
    public static int pointCount;
    public static double avgAccuracy;
    /**
     * Time to wait after stableSince before declaring stability: 5 minutes at the start of a stay,
     * then extended by backup time and by nearby known places.
     */
    public static long waitMillis;
    /**
     * 0 means not tracking, 1 means the first stable fix has been seen, and a value above 1 is the
     * start time in milliseconds; start(0) uses 2 as a marker.
     */
    static long stableSince;
    /**
     * Time of the last accepted fix; the gap since it drives the wait extensions.
     */
    private static long lastUpdate;
    /**
     * Limits the "Not stable yet" log to one entry per 10 seconds.
     */
    private static long lastLogTime;
    /**
     * Set by start when no location is known yet, so that the next fix reruns start instead of
     * being evaluated.
     */
    private static boolean pendingReset;
    /**
     * Misses since the last reset; only reset zeroes it, so two misses need not be consecutive.
     */
    private static int missCount;

    /**
     * Forces the stable state. A nonzero t becomes stableSince, but no earlier than one hour ago:
     * a t three hours back is clamped to now - 3600000. With a known location the center is seeded
     * from the tracker only if it is unset, and pointCount is set to 5 so the point requirement
     * already holds.
     */
    public static void start(long t) {
        if (t != 0) stableSince = Math.max(t, System.currentTimeMillis()  - 1000l * 3600);
        else stableSince = 2;
        if (LocationTracker.getLatitude() != 0 || LocationTracker.getLongitude() != 0) {
            stable = true;
            stableNotified = true;
            if (centerLat == 0 && centerLng == 0) {
                centerLat = LocationTracker.getLatitude();
                centerLng = LocationTracker.getLongitude();
                weight = 1;
                avgAccuracy = LocationTracker.lastAccuracy;
            }
            pointCount = 5;

            LocationFix l = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            l.latitude = centerLat;
            l.longitude = centerLng;
            l.accuracy = avgAccuracy;
            l.label = "Forcing stability now";
            GeolocationLog.add(l);
        } else {
            pendingReset = true;
        }
    }

    /**
     * The filtered fix is preferred when LocationFilter trusts it, it is not (0,0), and it lies
     * within 50 m of the center. Otherwise the center is used if stable, and if neither holds the
     * fix keeps its constructed coordinates.
     */
    public static LocationFix getStability() {
        LocationFix f = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);

        if (LocationFilter.trusted && (LocationFilter.lastLatitude != 0 || LocationFilter.lastLongitude != 0) && GeneralUtils.distanceMeters(centerLat, centerLng, LocationFilter.lastLatitude, LocationFilter.lastLongitude) <= 50) {
            GeolocationLog.recordPlace("KALMAN Stability found with accuracy =" + LocationFilter.lastAccuracy);
            GeolocationLog.recordPlace("Current base Stability, accuracy =" + avgAccuracy);
            f.latitude = LocationFilter.lastLatitude;
            f.longitude = LocationFilter.lastLongitude;
            f.accuracy = LocationFilter.lastAccuracy;
        } else if (stable) {
            GeolocationLog.recordPlace("No KALMAN Stability");
            GeolocationLog.recordPlace("Current base Stability, accuracy =" + avgAccuracy);
            f.latitude = centerLat;
            f.longitude = centerLng;
            f.accuracy = avgAccuracy;
        }
        return f;
    }

    /**
     * Maps the 0 and 1 markers to 0; any larger value is returned as is.
     */
    public static long getStableSince() {
        long s = stableSince;
        return s <= 1 ? 0 : s;
    }

    /**
     * In debug mode only, writes "state-timestamp-lat-lng-accuracy-hasBackupTime" to the
     * stableTemp log, with 1 for the moment stability is reached and 0 for any other state, used
     * for each incoming fix.
     */
    private static void logStability(int state, double lat, double lng, float accuracy, boolean hasBackupTime, long timestamp) {
        if (Preferences.debugMode) {
            String line;
            if (state == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("1"); // Header identifier
                sb.append("-");
                sb.append(timestamp);
                sb.append("-");
                sb.append(lat);
                sb.append("-");
                sb.append(lng);
                sb.append("-");
                sb.append(accuracy);
                sb.append("-");
                sb.append(hasBackupTime);
                line = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("0"); // Header identifier
                sb.append("-");
                sb.append(timestamp);
                sb.append("-");
                sb.append(lat);
                sb.append("-");
                sb.append(lng);
                sb.append("-");
                sb.append(accuracy);
                sb.append("-");
                sb.append(hasBackupTime);
                line = sb.toString();
            }
            LogRegistry.stableTemp.log(line);
        }
    }


    // hasBackupTime extends the waiting time before the location is considered stable
    static void onLocation(double lat, double lng, float accuracy, boolean hasBackupTime) {
        long timestamp = System.currentTimeMillis();
        logStability(0, lat, lng, accuracy, hasBackupTime, timestamp);

        // Measured before the pendingReset check, against the current center; after a reset that
        // center is the fix that caused it.
        long d = GeneralUtils.distanceMeters(lat, lng, centerLat, centerLng);

        // A pending start consumes this fix: start(0) runs with the tracker's location, and the
        // fix itself is not evaluated.
        if (pendingReset) {
            pendingReset = false;
            start(0);
            return;
        }

        final int MIN_TRACKED_POINTS = 5;
        final int SPEED_ACCURACY_MAX_MIN = 1000;
        int speedAccuracyFilter;
        // Accuracy limit by phase: stableSince 0, 1 or 2 allows 400 m, 3 gives 600 m, 4 gives 800
        // m, and 5 or more, which includes any timestamp, is raised to 1000 m below.
        switch (stableSince >= MIN_TRACKED_POINTS ? MIN_TRACKED_POINTS : (int) stableSince) {
            case 4:
                speedAccuracyFilter = 800;
                break;
            case 3:
                speedAccuracyFilter = 600;
                break;
            default:
                speedAccuracyFilter = 400;
        }

        // As soon as we've been somewhere for a long period of time: no need for accuracy...
        if (stableSince >= MIN_TRACKED_POINTS) speedAccuracyFilter = SPEED_ACCURACY_MAX_MIN;

        boolean accuracySatisfied = accuracy <= speedAccuracyFilter;

        // All four must hold for the fix to count toward stability: no current place, within 35 m
        // of the center, accuracy within the limit, and a settled move.
        if (PlaceTracker.placeId == 0 && d < 35 && accuracySatisfied && MoveTracker.isMoveSettled()) {
            // Stable

            if (stableSince == 0) {
                // The first stable fix only arms the tracker and the second records the real start
                // time, so the wait is counted from the second fix; both steps reset the wait to 5
                // minutes.
                stableSince = 1;
                waitMillis = 5 * 60 * 1000;
            } else if (stableSince == 1) {
                stableSince = System.currentTimeMillis();
                waitMillis = 5 * 60 * 1000;
            }

            // Adds half the gap since the previous accepted fix; a fix 2 minutes later adds 1
            // minute.
            if (hasBackupTime) {
                // Location is likely cleaner
                waitMillis += (System.currentTimeMillis() - lastUpdate) / 2;
            }

            if (stableSince >= 1) {
                // Finds the known place whose edge is closest: the reported distance minus the
                // place's radius, or 0 when the fix is inside a radius.
                HashMap<Long, Long> nearby = PlaceCache.nearbyIdsWithin(lat, lng, accuracy);

                long minDistance = Long.MAX_VALUE;
                Place closest = null;
                if (nearby != null) {
                    Iterator it = nearby.keySet().iterator();
                    while (it.hasNext()) {
                        long id = (long) it.next();
                        long distance = nearby.get(id);
                        // Adjust distance according to radius
                        Place p = PlaceCache.getById(id);
                        if (p != null) {
                            if (distance <= p.radius) {
                                // Inside the radius already. Settled.
                                minDistance = 0;
                                closest = p;
                            } else {
                                distance -= p.radius;
                                if (distance < minDistance) {
                                    minDistance = distance;
                                    closest = p;
                                }
                            }
                        }
                    }
                }

                // Closer places extend the wait more. With 60 s since the last update and an edge
                // 20 m away, the increase is 60000 × 80 / 200 = 24000 ms; at 0 m it is half the
                // gap, at 100 m nothing. closest is set whenever minDistance is at most 100, since
                // both change together.
                if (minDistance <= 100) {
                    // increase the waiting time normally by the coefficient of (0 - [100....0]) => (0 - [0.5...0])
                    long increase = (long) ((System.currentTimeMillis() - lastUpdate) * ((100 - minDistance) / 200f));
                    waitMillis += increase;

                    AppComponents.errorLogger.logKeyValue(PlaceCache.displayName(closest.id), TimeFormatter.formatDuration(waitMillis, false));
                }
            }

            lastUpdate = System.currentTimeMillis();
            // Old weight decays by 0.9 per fix and the new fix weighs 1/accuracy. With previous
            // weight 0.1 and accuracy 20 m, 0.09 and 0.05 give the center (0.05·fix +
            // 0.09·center)/0.14 and a new weight of 0.14; the average accuracy uses the same
            // weights.
            double previousWeight = weight * 0.9;
            double wt = 1 / (double) accuracy;
            centerLat = (lat * wt + centerLat * previousWeight) / (wt + previousWeight);
            centerLng = (lng * wt + centerLng * previousWeight) / (wt + previousWeight);
            avgAccuracy = (accuracy * wt + avgAccuracy * previousWeight) / (wt + previousWeight);

            weight = previousWeight + wt;


            pointCount++;
            long completedDate = stableSince + waitMillis;
            // Completion needs a real start (above 1), the wait elapsed, no long move and at least
            // 5 points. The event and log fire only on the transition; later fixes just keep
            // stable set.
            if (stableSince > 1 && System.currentTimeMillis() > completedDate && !MoveTracker.isLongMove() && pointCount >= MIN_TRACKED_POINTS) {
                if (!stable) {
                    logStability(1, centerLat, centerLng, (float) avgAccuracy, hasBackupTime, System.currentTimeMillis());
                    stable = true;
                    stableNotified = true;
                    ActivityDispatcher.processEvent(new StableEvent(), false);

                    LocationFix l = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                    l.latitude = 0;
                    l.longitude = 0;
                    l.label = "Stable since " + TimeFormatter.formatDuration(System.currentTimeMillis() - stableSince, false) + " (" + pointCount + " points)";
                    GeolocationLog.add(l);

                }
            } else {
                // When the completion test fails, the flags are cleared even if start had forced
                // them.
                stable = false;
                stableNotified = false;

                if (stableSince >= 1 && System.currentTimeMillis() - lastLogTime >= 10000) {
                    lastLogTime = System.currentTimeMillis();
                    String to = TimeFormatter.formatDuration(System.currentTimeMillis() - getStableSince(), false);
                    String pot = TimeFormatter.formatDuration(waitMillis, false);
                    LocationFix l = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                    l.latitude = 0;
                    l.longitude = 0;
                    l.label = "Not stable yet (" + pointCount + " points, " + to + "/" + pot + ")";
                    GeolocationLog.add(l);
                }

            }
        } else {
            // Not stable
            missCount++;

            // Each branch tolerates one miss by decrementing pointCount and resets on the second.
            // A jump of 105 m or more, or an accuracy of 5000 m or more, resets at once. With a
            // current place, any miss counts regardless of its cause.
            if (PlaceTracker.placeId != 0) {
                if (missCount >= 2) {
                    // Something is disturbing the current location tracking
                    reset(lat, lng, "known place");
                } else {
                    pointCount--;
                    GeolocationLog.recordPlace("Not reset yet, known place");
                }
            } else {
                if (d >= 35) {
                    if (missCount >= 2 || d >= 105) {
                        // Something is disturbing the current location tracking
                        reset(lat, lng, d + "m from center");
                    } else {
                        pointCount--;
                        GeolocationLog.recordPlace("Not reset yet, " + d + "m from center");
                    }
                } else if (!accuracySatisfied) {
                    if (missCount >= 2 || accuracy >= 5000) {
                        // Something is disturbing the current location tracking
                        reset(lat, lng, "accuracy " + (int) accuracy + "m");
                    } else {
                        pointCount--;
                        GeolocationLog.recordPlace("Not reset yet, accuracy " + (int) accuracy + "m");
                    }
                } else if (!MoveTracker.isMoveSettled()) {
                    if (missCount >= 2) {
                        // Something is disturbing the current location tracking
                        reset(lat, lng, "moving");
                    } else {
                        pointCount--;
                        GeolocationLog.recordPlace("Not reset yet, moving");
                    }
                } else {
                    if (missCount >= 2) {
                        reset(lat, lng, "?");
                    } else {
                        pointCount--;
                        GeolocationLog.recordPlace("Not reset yet, ?");
                    }
                }
            }
        }
    }

    /**
     * Clears the tracking state and recenters on the given fix; the log entry is written only with
     * no current place and at least 2 points. waitMillis, avgAccuracy, lastUpdate and pendingReset
     * are left as they are, but with weight 0 the next accepted fix replaces the old average
     * accuracy.
     */
    static void reset(double lat, double lng, String reason) {
        if (PlaceTracker.placeId == 0 && pointCount >= 2) {

            String to = TimeFormatter.formatDuration(System.currentTimeMillis() - getStableSince(), false);
            LocationFix l = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            l.latitude = 0;
            l.longitude = 0;
            l.label = "Reseting stability (" + to + ") : " + reason;
            GeolocationLog.add(l);
        }
        stable = false;
        stableSince = 0;
        stableNotified = false;
        centerLat = lat;
        centerLng = lng;
        weight = 0;
        pointCount = 0;
        missCount = 0;
        lastLogTime = 0;
    }
}
