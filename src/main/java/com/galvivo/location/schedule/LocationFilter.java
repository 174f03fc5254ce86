/*
 * Smooths location fixes with a scalar variance filter and derives ride and trust signals from the
 * result. process drops null fixes and ones implying over 250 m/s, fuses valid fixes through
 * update after fusing the mean of any buffered ones, and buffers usable but invalid fixes. update
 * grows variance by squared speed times elapsed seconds, blends the position by gain variance /
 * (variance + accuracy²) and may snap it to a known place. Each fused item gives a snapshot that,
 * if valid, is stored in history, checked for a ride and for trust, and published in static
 * fields; otherwise restoreState undoes the update.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.AppComponents;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.LocationFix;
import com.galvivo.model.Place;
import com.galvivo.event.SubwayCorrectionEvent;
import com.galvivo.logging.GeolocationLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Random;

/**
 * Uses a Kalman filter to predict current position based on previous fixes and current sensor data.
 */
public class LocationFilter {
    /**
     * Written by process only when it returns a snapshot, together with lastAccuracy, lastLatitude
     * and lastLongitude; as statics they are shared by every LocationFilter instance.
     */
    public static long lastFixTime;
    public static double lastAccuracy;
    /**
     * Starts true; process clears it on a large jump, a scale above 5 or a non-zero MoveTracker
     * move type, and otherwise may recompute it from the last five history entries.
     */
    public static boolean trusted = true;
    public static double lastLatitude;
    public static double lastLongitude;
    /**
     * Bounds in m/s for the ride speed classes in process: up to 3 is slow, up to 10 is fast, and
     * anything higher gives the code that raises a SubwayCorrectionEvent.
     */
    private float slowThreshold = 3.0f, fastThreshold = 10; // Movement State Transition params, meters per second
    /**
     * Only a ride speed exactly equal to this, i.e. zero distance, maps to code 0.
     */
    private float zeroSpeed = 0;
    /**
     * Filtered position; update blends it toward each measurement and may move it onto a known
     * place.
     */
    private double latitude, longitude;
    private double prevLatitude, prevLongitude;
    /**
     * Accuracy limit for isValidGeolocation, isValidState and the place checks in update; values
     * at or above it are rejected. The constructor sets 6000 or 10000.
     */
    private int maxAccuracy = 10000;
    /**
     * False until update first seeds the state; until then process skips the velocity check and
     * getEstimate returns 0.
     */
    private boolean hasFix = false;
    /**
     * Time of the last fused fix and its value before that step; their difference is the gap
     * process tests for a ride.
     */
    private long lastTimestamp, prevTimestamp;

    /**
     * Ignore place visit if too soon or too late or too many place crossing
     */
    private int minMinutes = 6;
    /**
     * With minMinutes these are exclusive bounds on the whole-minute gap between updates, so only
     * gaps of 7 to 59 minutes are checked for a ride.
     */
    private int maxMinutes = 60;
    /**
     * A ride is only checked when fewer than this many stored locations fall between the two
     * update times.
     */
    private int maxCount = 60;

    /**
     * State uncertainty (in meters squared)
     */
    private float variance = -1;
    /**
     * prevVariance and prevScale are copies taken by update before a non-initial step, for
     * restoreState; variance itself starts at -1, which marks an unseeded filter.
     */
    private float prevVariance;
    /**
     * Process noise parameter, in meters per second; set from the measured velocity.
     */
    private float scale = 0f, prevScale;
    private HashMap<String, Float> stats;
    private HashMap<String, Float> providerWeights;
    /**
     * Buffer of usable fixes that failed isValidGeolocation; addCopies adds each several times,
     * and process tries to average and clear it when a valid fix arrives while it holds two or
     * more entries.
     */
    private ArrayList<LocationFix> recentFixes;
    /**
     * Valid snapshots returned by process, in order; created on the first one and read from its
     * end by the trust check.
     */
    private ArrayList<LocationFix> history;
    /**
     * Starts at 1, which makes process average the whole buffer into one point.
     */
    private int clusterCount = 1;

    /**
     * The argument seeds scale, which isReady reads until an update with a newer timestamp
     * replaces it with a measured speed.
     */
    public LocationFilter(float processNoiseMetersPerSecond) {
        // With logging off the limit is 6000 instead of 10000, so fixes with accuracy from 6000 up
        // to 10000 are rejected too.
        if (!AppConstants.loggingEnabled) {
            maxAccuracy = 6000;
        } else {
            maxAccuracy = 10000;
        }
        scale = processNoiseMetersPerSecond;
        variance = -1;
        stats = new HashMap<String, Float>();
        stats.put("count", (float) 0);
        stats.put("totalGains", (float) 0);
        System.currentTimeMillis();
        providerWeights = new HashMap<String, Float>();
        providerWeights.put("p01", (float) 0);
        providerWeights.put("p02", (float) 0);
        providerWeights.put("p11", (float) 0);
        providerWeights.put("p12", (float) 0);
        providerWeights.put("p41", (float) 0);
        providerWeights.put("p42", (float) 0);
        providerWeights.put("p31", (float) 0);
        providerWeights.put("p32", (float) 0);
        recentFixes = new ArrayList<>();
    }

    /**
     * Copies are (1000 − accuracy) / 200 truncated: accuracy 150 gives 4, 800 gives 1, and
     * anything above 800 or non-positive adds none. Each copy is the same object.
     */
    private void addCopies(LocationFix geolocationItem) {
        double add_item_num = 0;
        if (geolocationItem.accuracy > 0) {
            double accuracy1 = geolocationItem.accuracy;
            add_item_num = new Double((1000 - accuracy1) / 200).intValue();
        }
        for (int i = 0; i < add_item_num; i++) {
            recentFixes.add(geolocationItem);
        }
    }

    private ArrayList<LocationFix> clusterAverages(ArrayList<ArrayList<LocationFix>> clusters) {
        if (clusters.size() == clusterCount) {


            ArrayList<LocationFix> fixes = new ArrayList<LocationFix>();
            for (int i = 0; i < clusterCount; i++) {
                ArrayList<LocationFix> group = clusters.get(i);

                if (group != null && group.size() > 0) {
                    double lat = 0;
                    double lng = 0;


                    for (LocationFix item : group) {
                        if (isUsable(item)) {
                            lat += item.latitude;
                            lng += item.longitude;
                        }
                    }


                    if (lat != 0 && lng != 0 && Double.compare(lng, 0) != 0) {

                    }


                }


            }


            return fixes;
        }

        return null;
    }
    /**
     * Looser than isValidGeolocation: accuracy has no upper limit and any positive time passes,
     * but both coordinates must be non-zero rather than just one.
     */
    private boolean isUsable(LocationFix geolocationItem){
                    /*
                    Handles lat = 0 and lon = 0 null
                    Handles accuracy > 0
                    Handles timestamp > 0
                     */
        return  (geolocationItem != null
                && geolocationItem.accuracy > 0
                && geolocationItem.latitude != 0
                && geolocationItem.longitude != 0
                && geolocationItem.time > 0);
    }
    /**
     * A null fix fails without a log entry; among other failures, accuracy problems are logged
     * with the accuracy and every remaining case with the timestamp.
     */
    private boolean isValidGeolocation(LocationFix geolocationItem) {
        if (geolocationItem != null) {
                    /*
                    Handles lat = 0 and lon = 0 null
                    Handles accuracy > 0 AND less than maxAccuracy
                    Handles timestamp > 1000
                     */
            if ((geolocationItem.latitude != 0 || geolocationItem.longitude != 0)
                    && (geolocationItem.accuracy > 0 && geolocationItem.accuracy < maxAccuracy)
                    && geolocationItem.time > 1000L) {
                return true;
            } else {

                if (geolocationItem.accuracy >= maxAccuracy) {
                    GeolocationLog.recordPlace("isValidGeolocationItem Bad accuracy : " + geolocationItem.accuracy);
                } else if (geolocationItem.accuracy <= 0) {
                    GeolocationLog.recordPlace("isValidGeolocationItem Bad accuracy : " + geolocationItem.accuracy);
                } else {
                    GeolocationLog.recordPlace("isValidGeolocationItem timestamp " + geolocationItem.time);
                }
            }
        }

        return false;
    }

    /**
     * Same test and logging as isValidGeolocation, used on filter snapshots; there is no null
     * check, so the argument must be non-null.
     */
    private boolean isValidState(LocationFix geolocationItem) {
            /*
            Handles lat = 0 and lon = 0 null
            Handles accuracy > 0 AND less than maxAccuracy
            Handles timestamp > 1000
             */
        if ((geolocationItem.latitude != 0 || geolocationItem.longitude != 0)
                && (geolocationItem.accuracy > 0 && geolocationItem.accuracy < maxAccuracy)
                && geolocationItem.time > 1000L) {
            return true;
        } else {

            if (geolocationItem.accuracy >= maxAccuracy) {
                GeolocationLog.recordPlace("isValidState Bad accuracy : " + geolocationItem.accuracy);
            } else if (geolocationItem.accuracy <= 0) {
                GeolocationLog.recordPlace("isValidState Bad accuracy : " + geolocationItem.accuracy);
            } else {
                GeolocationLog.recordPlace("isValidState timestamp " + geolocationItem.time);
            }
        }

        return false;
    }

    /**
     * Moves the current position to the coordinates of a known place.
     */
    private void repositionTo(long nearestPlaceId, double distance) {
        // Only the position moves; variance and timestamps are left as they are, and a place with
        // either coordinate zero is skipped.
        Place place = PlaceCache.getById(nearestPlaceId);
        if (place != null) {
            if (place.latitude != 0 && place.longitude != 0) {
                GeolocationLog.recordPlace("repositioning to " + PlaceCache.nameOf(place.id) + ", distance = " + distance);
                latitude = place.latitude;
                longitude = place.longitude;
            }
        }
    }

    /**
     * Rolls back to the values update saved before its last non-initial step; process calls it
     * when the resulting snapshot fails isValidState.
     */
    private void restoreState() {
        latitude = prevLatitude;
        longitude = prevLongitude;
        lastTimestamp = prevTimestamp;
        variance = prevVariance;
        scale = prevScale;
    }

    /*
       Builds a fix from the current filter state
    */
    private LocationFix snapshot() {
        // Accuracy is the square root of variance, time and updateTime both take lastTimestamp,
        // and type comes from the calendar date of that timestamp.
        CalendarDate date = new CalendarDate(lastTimestamp);
        LocationFix geolocationItem = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
        geolocationItem.accuracy = accuracy();
        geolocationItem.latitude = latitude;
        geolocationItem.longitude = longitude;
        geolocationItem.updateTime = (geolocationItem.time = lastTimestamp);
        geolocationItem.type = date.toInt();
        return geolocationItem;
    }

    /**
     * @return A radius, in meters, if enough data has been collected.
     */
    public float accuracy() {
        // A negative variance means no fix has been fused yet, so 0 is returned; variance 65.5
        // gives about 8.1 m.
        if (variance >= 0) {
            return (float) Math.sqrt((double) variance);
        }
        return 0;
    }

    /***
     * @return Process noise scale, or zero before the first fix
     */
    public float getEstimate() {
        // hasFix turns true on the first update, but scale keeps its constructor value until a
        // later update measures a speed.
        return hasFix ? scale : 0;
    }

    public boolean isReady() {

        // When DebugFlags.active is set, a missing AppComponents.errorLogger throws instead of
        // returning.
        if (DebugFlags.active && AppComponents.errorLogger == null) {
            throw new NullPointerException();
        }
        // After a measured step scale is the truncated speed plus 1, so 50 m over 60 s gives 0 + 1
        // = 1 and passes, while 120 m over 60 s gives 3 and fails.
        return scale <= 1.0F;
    }

    /**
     * Returns the new snapshot when item is fused and validates; returns null when item is null,
     * too fast, only buffered, or its snapshot fails.
     */
    public LocationFix process(LocationFix  item) {

        boolean invalid = false;
        /* Fast checks first!!
         * Make sure we get valid geolocation item else discard.
         * */
        if (item != null) {
            /*
            Only runs once a previous fix exists, because the velocity is computed
            from the previous position and the new one.
             */
            if (hasFix) {
                /*
                Handle outlier | Velocity anomaly.
                 */
                long timeElapsed = item.time - lastTimestamp;
                // Measured from the filtered position and the time of the last fused fix, not from
                // the raw previous fix.
                long distance0 = GeneralUtils.distanceMeters(item.latitude, item.longitude, latitude, longitude);
                if (distance0 > 0 && timeElapsed >= 1000L) {
                    // Both divisions are integer: 25 m over 10.9 s becomes 25 / 10 = 2, plus 1
                    // gives 3 m/s.
                    float velocity = distance0 / (timeElapsed / 1000L) + 1.0F;
                    // Because 1 is always added, only speeds above 250 m/s flag an outlier, e.g.
                    // 6000 m in 20 s gives 301.
                    boolean velocityAnomaly = !validVelocity(velocity);
                    if (velocityAnomaly) {
                        GeolocationLog.recordPlace("Outlier, Velocity anomaly " + velocity);
                        invalid = true;
                    }

                }
            }

        } else {
            //Means item was null.
            invalid = true;
        }

        // Outliers return before any state or buffer changes.
        if (invalid) {
            return null;
        }

        //Check to see if this Geolocation item is valid.
        if (isValidGeolocation(item)) {
                        /* Once at least two fixes are buffered, their average is fed to the filter first.
                         */
            if (recentFixes != null &&
                    recentFixes.size() >= 2) {
                // With clusterCount at 1, the buffered fixes are reduced to one mean that is fused
                // before the current item.
                if (clusterCount == 1) {

                    double avgLat = 0;
                    double avgLong = 0;
                    long avgTimes = 0;

                    // Each copy added by addCopies is summed separately, so more accurate fixes
                    // pull the mean harder.
                    for (LocationFix geolocationItem1 : recentFixes) {
                        //Check GeolocationItem validity up to a point before adding to calculation
                        if (isUsable(geolocationItem1)) {
                            avgLat += geolocationItem1.latitude;
                            avgLong += geolocationItem1.longitude;
                            avgTimes += geolocationItem1.time;
                        }
                    }

                    // If any sum is zero, for example when no buffered entry passes isUsable, the
                    // buffer is kept and no mean is fused.
                    if (avgLat != 0 && avgLong != 0 && avgTimes != 0) {
                        int itemsSize = recentFixes.size();


                        avgLat = avgLat / (double) (itemsSize);
                        avgLong = avgLong / (double) (itemsSize);
                        avgTimes = avgTimes / itemsSize;

                        // The mean is fused with a fixed 50 m accuracy and the mean of the
                        // buffered times as its timestamp.
                        float avg_accurracy_factor = 50;
                        long lastTimestampMillis = System.currentTimeMillis();

                        // Emptied before fusing, so each batch of buffered fixes is averaged once.
                        recentFixes.clear();

                        boolean validAvgGeolocationItem = false;
                        // 50 is below both possible maxAccuracy values, so only the all-zero
                        // coordinate and time tests can reject the mean.
                        if ((avgLat == 0 && avgLong == 0) || !(avg_accurracy_factor < maxAccuracy)
                                || avgTimes <= 1000L) {


                            if (avg_accurracy_factor >= maxAccuracy) {
                                GeolocationLog.recordPlace("isValidGeolocationItem Bad accuracy : " + avg_accurracy_factor);
                            } else {
                                GeolocationLog.recordPlace("isValidGeolocationItem timestamp " + avgTimes);
                            }
                        } else {
                            validAvgGeolocationItem = true;
                        }

                        if (validAvgGeolocationItem) {
                            update(avgLat,
                                    avgLong,
                                    avg_accurracy_factor,
                                    avgTimes);
                            // A valid state from the mean goes to StayTracker, not to history; an
                            // invalid one is rolled back before the current item is fused.
                            LocationFix loopState = snapshot();
                            if (isValidState(loopState)) {
                                StayTracker.addPoint(loopState);
                            } else {
                                restoreState();
                            }
                        }


                    }


                } else {

                    /*
                    // Case where only clusterCount number of most accurate GeolocationItems are used.
                     */
                    if (recentFixes != null && recentFixes.size() >= clusterCount) {
                        /*
                        Random clusters
                         */
                        ArrayList<ArrayList<LocationFix>> clusters = new ArrayList<ArrayList<LocationFix>>();
                        if (recentFixes != null && recentFixes.size() > 0) {
                            if (recentFixes.size() >= 4)
                                clusterCount = 4;
                            else
                                clusterCount = recentFixes.size();

                            HashSet<Integer> hset = new HashSet<Integer>();

                            do {
                                int n = 0;
                                if (clusterCount != 0) {
                                    n = new Random().nextInt(clusterCount);
                                }
                                hset.add(n);
                            } while (hset.size() < clusterCount);

                            if (hset.size() > 0) {

                                if (recentFixes != null && recentFixes.size() >= hset.size()) {
                                    ArrayList<Integer> indexlist = new ArrayList<Integer>(hset);
                                    if (indexlist.size() > 0) {
                                        for (int index : indexlist) {

                                            ArrayList<LocationFix> it = new ArrayList<LocationFix>();

                                            it.add(recentFixes.get(index));
                                            if (clusters != null) {
                                                clusters.add(it);
                                            } else {
                                                clusters = new ArrayList<ArrayList<LocationFix>>();
                                                clusters.add(it);
                                            }


                                        }

                                    }
                                }


                            }
                        }

                            /*
                            //--Get the averages
                             */
                        ArrayList<LocationFix> clusterAverages = clusterAverages(clusters);

                        if (clusterAverages != null && clusters.size() == clusterCount && clusterAverages.size() == clusterCount) {
                                    /*
                                Distribute the items to the cluster with the closest average:
                                for each item compute the distance to each average and
                                put the item into the cluster at the lowest distance index
                                    */
                            ArrayList<LocationFix> clusterAveragesClone = clusterAverages;

                            for (LocationFix item_singleton : recentFixes) {
                                ListIterator<LocationFix> clusterAverage = clusterAveragesClone.listIterator();

                                Iterator<ArrayList<LocationFix>> clustering = clusters.iterator();

                                double lowess_distance = 9999;
                                int indexList = 0;
                                int lowessIndexList = 0;
                                while (clusterAverage.hasNext() && clustering.hasNext()) {
                                    LocationFix ga = clusterAverage.next();
                                    LocationFix gb = item_singleton;
                                    double gap_distance = GeneralUtils.distanceMeters(ga.latitude, ga.longitude, gb.latitude, gb.longitude);
                                    if (gap_distance < lowess_distance) {
                                        lowess_distance = gap_distance;
                                        lowessIndexList = indexList;
                                    }
                                    clustering.next();
                                    indexList++;
                                }

                                ArrayList<LocationFix> cluster = clusters.get(lowessIndexList);
                                if (cluster != null && cluster.size() > 0) {
                                    cluster.add(item_singleton);
                                    clusters.add(lowessIndexList, cluster);
                                    lowessIndexList = 0;
                                }

                            }

                            //--Recompute the averages
                            ArrayList<LocationFix> avg_items = clusterAverages(clusters);




                        }


                    }
                }
            }


            // The current item is fused after any buffered mean, so the prev fields used below
            // describe the state just before this item, which may be the fused mean.
            update(item.latitude, item.longitude, (float) (item.accuracy), item.time);
            LocationFix loopState = snapshot();
            // The snapshot fails when its accuracy reaches maxAccuracy, both coordinates are zero
            // or lastTimestamp is 1000 or less.
            if (isValidState(loopState)) {
                if (history == null) {
                    history = new ArrayList<LocationFix>();
                    history.add(loopState);
                } else {
                    history.add(loopState);
                }


                /*
                Detects a vehicle ride between the previous and the current fix
                 */
                long timeDiff = lastTimestamp - prevTimestamp;
                // After the very first fix prevTimestamp is still 0, so this gap is far above
                // maxMinutes and no ride is checked.
                long timeDiffMinuts = timeDiff / (60 * 1000);
                if (timeDiffMinuts > minMinutes && timeDiffMinuts < maxMinutes ) {


                    // The ride check is skipped once maxCount or more stored locations lie between
                    // the two update times.
                    int size = DataStore.getLocationsInRange(prevTimestamp, lastTimestamp).size();
                    if (size < maxCount) {

                        //significant
                        double distance = GeneralUtils.distanceMeters(prevLatitude, prevLongitude, latitude, longitude);
                        // Speed uses the whole-minute gap, e.g. 9000 m over 12 minutes is 9000 /
                        // 720 = 12.5 m/s, above fastThreshold.
                        long timeSec = timeDiffMinuts*60;
                        // The value is a class code: 0 for exactly zero speed, 1 up to
                        // slowThreshold, 4 up to fastThreshold and 3 above.
                        int velocityKPH = 0;
                        if (timeSec > 0) {
                            float velocityMetersPerSecond = (float)(distance / timeSec);
                            if (velocityMetersPerSecond == zeroSpeed) {
                                velocityKPH = 0;//stationary
                            } else if (velocityMetersPerSecond <= slowThreshold) {
                                velocityKPH = 1;//walking (slow)
                            } else if (velocityMetersPerSecond <= fastThreshold) {
                                velocityKPH = 4;//moving fast
                            } else {
                                velocityKPH = 3;//in vehicle
                            }
                        }

                        // Only code 3 dispatches a SubwayCorrectionEvent, stamped with the
                        // previous update time.
                        if (velocityKPH == 3) {

                            SubwayCorrectionEvent event = new SubwayCorrectionEvent(velocityKPH, prevTimestamp);
                            ActivityDispatcher.processEvent(event, true);
                        }
                    }
                }








                /*
                Checks whether the last fixes stay close together
                 */
                double simpleDistance = GeneralUtils.distanceMeters(loopState.latitude, loopState.longitude, prevLatitude, prevLongitude);
                //Minus the accuracy of something
                double kalmanActualDistance = simpleDistance - Math.min(loopState.accuracy, 50.0);
                long timeDiff_ = (loopState.time - prevTimestamp);
                long timeDiffMinuts_1 = timeDiff_ / (60 * 1000);

                // The distance from the previous position is reduced by the snapshot accuracy
                // capped at 50 m; e.g. a 120 m move with 30 m accuracy leaves 90 m, which clears
                // trusted.
                if (kalmanActualDistance >= 50.0 ||
                        scale > 5.0F ||
                        MoveTracker.getMoveType() != 0) {
                    trusted = false;
                } else if(history != null && history.size() >= 5 ){
                    LocationFix locationFix = history.get(history.size()-1);
                    LocationFix locationFix1 = history.get(history.size()-5);
                    if(locationFix != null && locationFix1 != null){
                        // The span runs from the fifth-last entry's updateTime to the last entry's
                        // time, cut to whole minutes; 60 or more leaves trusted unchanged.
                        long tdiff =  locationFix.time - locationFix1.updateTime ;
                        float minutes = tdiff / (1000 * 60);
                        if(minutes < 60){
                            //compute the center of the last five fixes and their mean distance to it.

                            int itemsSize = 5;

                            int current = history.size() -1;
                            final int maxSize = history.size() -5;
                            long avgTimes = 0;
                            double lat = 0;
                            double lon = 0;
                            double accRad = 0;
                            // Walks indices size − 1 down to size − 5, so exactly five entries
                            // form the mean position.
                            while(current >= maxSize){
                                lat += history.get(current).latitude;
                                lon += history.get(current).longitude;
                                accRad = history.get(current).accuracy;
                                avgTimes += history.get(current).time;
                                current--;
                            }

                            double avgLat =  lat / (double) (itemsSize);
                            double avgLong = lon / (double) (itemsSize);
                            long avgTime = avgTimes / itemsSize;

                            long lastTimestampMillis = System.currentTimeMillis();


                            if(history != null && history.size() >= 5) {
                                double sumDistance = 0;
                                current = history.size() -1;
                                while(current >= maxSize){
                                    // Each distance to the mean is reduced by half the entry's
                                    // accuracy, capped at 50 m; five fixes 30 m out with 20 m
                                    // accuracy give 20 each, mean 20, so trusted is set.
                                    double actualAccuracy  = Math.min(history.get(current).accuracy / 2, 50);
                                    sumDistance += GeneralUtils.distanceMeters(history.get(current).latitude, history.get(current).longitude, avgLat, avgLong) - actualAccuracy;
                                    current--;
                                }

                                double avgDist = sumDistance /5;
                                if(avgDist <= 50) {
                                    trusted = true;
                                }else{
                                    trusted = false;
                                }
                            }


                        }
                    }
                }

                // The static fields change only on this path, where a valid snapshot is returned.
                lastLatitude = latitude;
                lastLongitude = longitude;
                lastFixTime = lastTimestamp;

                lastAccuracy = accuracy();




                return loopState;
            } else {
                // A failed snapshot undoes this item's update, but a mean fused earlier in the
                // same call stays applied.
                restoreState();
                return null;
            }
        } else if (isUsable(item) && (item.latitude != 0 && item.longitude != 0 && item.accuracy > 0 && item.time > 1000L ? Boolean.TRUE :false)) {
                    /*
                    Buffers copies of the fix, more of them for a better accuracy
                     */
            if (recentFixes != null ? Boolean.TRUE : Boolean.FALSE) {
                // An item is buffered when the buffer is empty or the item is newer than the last
                // buffered entry; a null last entry resets the buffer first. Items not newer than
                // the last entry are dropped.
                int size = recentFixes.size();
                if (size >= 1) {
                    LocationFix lastGeolocationItem = recentFixes.get(size - 1);
                    if (lastGeolocationItem != null) {
                        if (lastGeolocationItem.time < item.time) {
                            addCopies(item);
                        }
                    } else {
                        recentFixes = new ArrayList<>();
                        addCopies(item);
                    }
                } else {
                    addCopies(item);
                }
            } else {
                recentFixes = new ArrayList<>();
                addCopies(item);
            }
        }
        // Buffering leaves the filter state unchanged and still returns null.
        return null;
    }

    /***
     * Fuses a new fix into the filter state and snaps the position to a nearby known place.
     */
    public void update(double posLatitude, double posLongitude, float currentAccuracy, long fixTimestamp) {
        // Accuracy is floored at 1 m, keeping the gain denominator above zero.
        if (currentAccuracy < 1) currentAccuracy = 1;
        // Seeds position, variance (accuracy squared) and time directly, with no blending or place
        // snapping, whenever variance is negative; hasFix is set only here.
        if (variance < 0 || variance == -1) {
                    /* Setup */
            this.latitude = posLatitude;
            this.longitude = posLongitude;
            this.variance = currentAccuracy * currentAccuracy;
            this.lastTimestamp = fixTimestamp;

            hasFix = true;

        } else {
                    /* Increase the uncertainty according to the elapsed time and the velocity.
                     */


            this.prevLatitude = this.latitude;
            // These saved values are what restoreState brings back and what process compares
            // against for rides and trust.
            this.prevLongitude = this.longitude;
            this.prevTimestamp = this.lastTimestamp;
            this.prevVariance = this.variance;
            this.prevScale = this.scale;


            long timestampDiff = fixTimestamp - this.lastTimestamp;
            // A timestamp that is not newer leaves scale, lastTimestamp and variance growth
            // untouched, but the measurement is still blended in below.
            if (timestampDiff > 0) {

                float speed = 1;
                if (this.hasFix && posLatitude != 0 && posLongitude != 0 && fixTimestamp > 0) {

                    // prevLatitude and prevLongitude equal the current estimate here, so speed
                    // runs from the estimate to the new measurement, with the same truncated
                    // formula as process.
                    long d = GeneralUtils.distanceMeters(posLatitude, posLongitude, prevLatitude, prevLongitude);
                    long timetravelMeasurement = fixTimestamp - lastTimestamp;


                    if (d > 0 && timetravelMeasurement >= 1000L) {
                        float velocity = d / (timetravelMeasurement / 1000L) + 1.0F;
                        if (velocity <= 0) {
                            velocity = 1;
                        } else if (velocity > 250) {
                            velocity = 250;
                        } else {
                            MoveTracker.isCycling();
                            MoveTracker.isMovingFast();
                            MoveTracker.isWalking();
                            MoveTracker.isNotMoving();
                        }
                        speed = velocity;
                    }
                }
                // Speed stays 1 when the distance is 0 or less than a second passed, and the clamp
                // caps it at 250, so scale ends between 1 and 250.
                this.scale = speed;
                if (this.scale == 0) {
                    this.scale = 1;
                }

                //Increase Q to compensate for the time elapsed since the last update (this.lastTimestamp)
                this.variance = this.variance + this.scale * this.scale * timestampDiff / 1000;
                this.lastTimestamp = fixTimestamp;
            }
                    /*
                    Actual Update Step
                     */

            //Gain = uncertainty / (uncertainty + accuracy)
            float gain = (this.variance / (this.variance + currentAccuracy * currentAccuracy));

            // With variance 190 and accuracy 10 the gain is 190 / 290 ≈ 0.655, so the estimate
            // moves about two thirds of the way to the measurement.
            this.latitude = this.latitude + gain * (posLatitude - this.latitude);
            this.longitude = this.longitude + gain * (posLongitude - this.longitude);
            // distance0 starts as the 50 m search radius and shrinks to the nearest qualifying
            // place; damp keeps that distance for repositioning.
            double distance0 = 50;
            double damp = 0;
            long nearestKnownPlaceId = 0;
            boolean hasClosestPlaceItem = false;

            // A place already reported by PlaceTracker is taken at distance 0; damp stays 0, so
            // the nearest-place branch below does not reposition to it.
            if (PlaceTracker.placeId != 0) {
                nearestKnownPlaceId = PlaceTracker.placeId;
                hasClosestPlaceItem = true;
                distance0 = 0;
            } else {

                for (Place it_place : PlaceCache.getAll()) {
                    // Candidates need radius 50 or less, a non-zero coordinate and accuracy()
                    // below maxAccuracy; on equal distance the later place wins.
                    if (it_place != null && it_place.radius <= 50) {

                        if ((it_place.latitude != 0 || it_place.longitude != 0) && accuracy() < maxAccuracy) {

                            double dist = GeneralUtils.distanceMeters(it_place.latitude, it_place.longitude, latitude, longitude);

                            if (dist <= distance0) {

                                distance0 = dist;
                                damp = distance0;
                                hasClosestPlaceItem = true;
                                nearestKnownPlaceId = it_place.id;
                            }
                        }
                    }
                }
            }


            long work = PlaceGuesser.getWorkId();
            long home = PlaceGuesser.getHomeId();

            // Precedence is strict: a non-zero work id means home and the nearest place are not
            // tried even if work does not match, and a non-zero home id likewise blocks the
            // nearest place.
            if(work != 0){

                Place workPlaceItem = PlaceCache.getById(work);
                if (workPlaceItem != null) {

                    if(workPlaceItem.radius <= 50){
                        if (workPlaceItem.latitude != 0 || workPlaceItem.longitude != 0) {
                            if (accuracy() < maxAccuracy) {
                                // Besides the radius and accuracy checks, snapping to work needs
                                // PlaceTracker to report work as the current place and the
                                // estimate to lie within the work radius.
                                if(PlaceTracker.placeId == work){
                                    double dist = GeneralUtils.distanceMeters(workPlaceItem.latitude, workPlaceItem.longitude, latitude, longitude);
                                    if (dist <= workPlaceItem.radius) {
                                        repositionTo(work, dist);
                                    }
                                }

                            }
                        }
                    }

                }
            }else if(home != 0){

                Place homePlaceItem = PlaceCache.getById(home);
                if (homePlaceItem != null) {

                    if(homePlaceItem.radius <= 50){
                        if (homePlaceItem.longitude != 0) {
                            if (accuracy() < maxAccuracy) {
                                // Home is snapped to under the same current-place and radius
                                // conditions as work.
                                if(PlaceTracker.placeId == home){
                                    double dist = GeneralUtils.distanceMeters(homePlaceItem.latitude, homePlaceItem.longitude, latitude, longitude);
                                    if (dist <= homePlaceItem.radius) {
                                        repositionTo(home, dist);
                                    }
                                }

                            }
                        }
                    }

                }
            }else if (hasClosestPlaceItem && damp != 0 && nearestKnownPlaceId != 0) {
                // damp is non-zero only when the scan found a place at a positive distance, so an
                // exact 0 m hit is not repositioned.
                if (distance0 <= 50) {
                    repositionTo(nearestKnownPlaceId, damp);
                }
            }


            // Variance shrinks after any repositioning: 190 × (1 − 0.655) ≈ 65.5, about 8.1 m
            // accuracy.
            this.variance = (1 - gain) * this.variance;

            accuracy();
        }
    }

    private boolean validVelocity(float velocity) {


        return velocity >= 1 && velocity <= 250.0F;
    }

}
