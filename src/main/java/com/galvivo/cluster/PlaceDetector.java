/*
 * Picks the user's current place by scoring each candidate place on Wi-Fi scan similarity,
 * distance to the stored place, the place's rank score and the known network connection. Scores
 * are added up across calls in the static `scores` map until `reset` clears it. A place is
 * reported to `PlaceTracker` only when the latest run's winner is strong enough and the gap
 * between the two top totals is large enough. Otherwise `reprocessPlace` may take a place from a
 * calendar event, start an online lookup or create a placeholder through `createUnknownPlace`.
 * `checkUnknownPlaces` later retries naming the placeholders on a background thread.
 * `onNetworkChanged` and `clearNetwork` keep the connection state that feeds weight D.
 */
package com.galvivo.cluster;

import com.galvivo.ErrorLogger;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugLog;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.PlaceLookup;
import com.galvivo.config.PlaceRepository;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.StabilityTracker;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TutorialStatus;
import com.galvivo.core.text.StringSimilarity;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.logging.PlaceLog;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Episode;
import com.galvivo.model.LocationFix;
import com.galvivo.model.Place;
import com.galvivo.event.GuessedActivityEvent;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// ============================================================
//  PLACE DETECTOR
// ============================================================
// Determines the user's current place
// by combining multiple signals:
//   - WiFi scan similarity (level A)
//   - Geoloc proximity to saved places (level B)
//   - Geoloc accuracy and place rank (level C)
//   - Network connection (weights A/B/C/D)
//
// Main entry point: reprocessPlace()
// Falls back to ScanLocationTask, GooglePlaceHandler or UnknownPlaceHandler
// when no known place matches.
// ============================================================

public class PlaceDetector {

    // --- Scoring state ---
    private static LinkedHashMap<Long, Float> scores = new LinkedHashMap<>();
    /**
     * Match table from the most recent full `reprocessPlace` run, replaced on every run and passed
     * to `PlaceLog` for display.
     */
    public static HashMap<Long, Match> lastPlaces;
    /**
     * Reset to false at the start of every run. It becomes true only when the reported place has
     * Wi-Fi evidence (levelA above 0) and either a predicted match of at least 0.3 or a matching
     * connected network with weightA of 1.
     */
    public static boolean inPlace;
    /**
     * Wall-clock time of the first full scoring run. It is set once and never cleared, not even by
     * `reset`.
     */
    public static long firstRunTime = 0;
    /**
     * Counts full scoring runs. Early returns for a recent record or for missing data do not
     * count, and `reset` does not clear it.
     */
    public static long runCount = 0;
    /**
     * Runs since the last `reset`. It is the divisor that turns the top accumulated score into
     * `averageScore`.
     */
    public static int calcCount;
    /**
     * Gap between the two highest accumulated scores, or the only score when there is one
     * candidate. Totals grow by score times 100 per run, so this is in those units, not in the 0
     * to 1 range of a single score.
     */
    public static float scoreGap;
    /**
     * Human-readable description of the inputs of the last run, rebuilt from an empty string on
     * each run.
     */
    public static String calcSummary = "";
    /**
     * Highest accumulated score divided by `calcCount`, so roughly the average per-run
     * contribution of the current leader, in score times 100 units.
     */
    private static float averageScore;

    // --- Network tracking ---
    private static long currentNetwork = 0;
    /**
     * Connection changes and the connection weight are ignored until this time. It starts two
     * minutes (120000 ms) after the class is loaded and is pushed two minutes ahead again by every
     * `clearNetwork` call.
     */
    private static long networkDeadline = System.currentTimeMillis() + 120000;

    /**
     * Recomputed on each run with coordinates. It is set when any place within the search radius
     * lies within its rank score plus Wi-Fi range plus the fix accuracy, meaning the user may be
     * at a place without proximity being certain.
     */
    public static boolean nearbyPlaceFlag;

    // --- Unknown place state ---
    public static long lastUnknownCheck;

    // ----------------------------------------------------------
    //  BOOST SCORE
    // ----------------------------------------------------------
    public static void boostScore(long placeId) {
        // Adds 1000 to the place's accumulated score, or seeds it at 1000. That far exceeds a
        // normal per-run increment of score times 100 (about 100 for a perfect score), so the
        // place leads until `reset` clears the map.
        if (PlaceDetector.scores.containsKey(placeId))
            PlaceDetector.scores.put(placeId, PlaceDetector.scores.get(placeId) + 1000);
        else
            PlaceDetector.scores.put(placeId, 1000f);
        // Raises `averageScore` to at least 10 so it reflects the boost. The next scoring run
        // recomputes it from the totals anyway.
        if (PlaceDetector.averageScore < 10) {
            PlaceDetector.averageScore = 10;
        }
    }

    //region Check unknown places
    //
    public static void checkUnknownPlaces() {
        // --- Check unknown places ---
        // At most once an hour, try to resolve unknown places online again.
        // Preference 85 is set while unresolved places are pending.
        if (System.currentTimeMillis() <= PlaceDetector.lastUnknownCheck + (1000 * 60 * 60) ||
                !Preferences.getBoolean(85) ||
                !Preferences.getBoolean(23))
            return;
        // Stamped before the thread starts, so any further call within the next hour returns early
        // even while this pass is still running.
        PlaceDetector.lastUnknownCheck = System.currentTimeMillis();
        // Lookups and reverse geocoding run off the calling thread. The loop stops at the first
        // lookup that returns nothing, and preference 85 is cleared only when every place has been
        // handled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // --- Resolve each unresolved place (type 11) through Foursquare, then the reverse geocoder ---
                for (Place p : PlaceCache.getAll())
                    if (p.type == 11) {
                        if (AppComponents.errorLogger == null)
                            throw new NullPointerException();
                        // Looks up the best matching named place around the stored centre and
                        // radius of the type 11 placeholder.
                        Place place = PlaceLookup.getFoursquareBest(p.latitude, p.longitude, p.radius);
                        // No result ends the whole pass, not just this place. Preference 85 stays
                        // set, so the remaining placeholders are retried at the next hourly check.
                        if (place == null) {
                            if (AppComponents.errorLogger == null)
                                throw new NullPointerException();
                            return;
                        } else if (place.name != null) {
                            // An id of 0 is treated as no stored place with this name yet, so the
                            // placeholder itself is renamed and given the category data.
                            long placeId = PlaceCache.idOf(place.name);
                            if (placeId == 0) {
                                ErrorLogger logger = AppComponents.errorLogger;
                                String message = "Correcting " + p.name + " to " + place + " (foursquare)";
                                if (logger == null)
                                    throw new NullPointerException();
                                p.foursquareCategory = place.foursquareCategory;
                                p.foursquareId = place.foursquareId;
                                // Derives `timestampSync` from the looked-up category through
                                // `Timeslots` for the current time. It is set before `update` so
                                // the stored record carries it.
                                p.timestampSync = Timeslots.findActivityValueNow(place.foursquareCategory, false, false);
                                PlaceCache.update(p);
                                // Renames the placeholder to the looked-up name with code 5; the
                                // reverse-geocode path below uses code 1. The activity view is
                                // then refreshed for this place.
                                PlaceCache.rename(p.id, place.name, 5);
                                ActivityDispatcher.refreshPlace(p.id);
                            } else {
                                // The looked-up name already belongs to another place. Within 500
                                // m the placeholder is merged into that place; farther away it is
                                // marked type 12 and keeps its placeholder name.
                                Place another = PlaceCache.getById(placeId);
                                if (another != null)
                                    if (GeneralUtils.distanceMeters(p.latitude, p.longitude, another.latitude, another.longitude) < 500) {
                                        ErrorLogger logger = AppComponents.errorLogger;
                                        String message = "Fusioning " + p.name + ", into existing place " + place + " (" + placeId + ")";
                                        if (logger == null)
                                            throw new NullPointerException();
                                        // `mergeRooms` moves the placeholder into the existing
                                        // place id, so the refresh that follows targets the
                                        // surviving id, not `p.id`.
                                        DataMaintenance.mergeRooms(p.id, placeId, null);
                                        ActivityDispatcher.refreshPlace(placeId);
                                    } else {
                                        ErrorLogger logger = AppComponents.errorLogger;
                                        String message = "Cannot correct " + p.name + ", already existing place " + place + " (" + placeId + ")";
                                        if (logger == null)
                                            throw new NullPointerException();
                                        // Type 12 drops the place out of the type 11 filter, so
                                        // later passes do not retry it.
                                        PlaceCache.setType(p.id, 12);
                                    }
                            }
                        } else {
                            // The lookup returned a place without a name, so the reverse geocoder
                            // is asked for an address at the placeholder's coordinates instead.
                            String address = ((DeviceInfoHelper) AppComponents.scheduler).reverseGeocode(p.latitude, p.longitude);
                            // As with an empty lookup result, a null address ends the pass and
                            // leaves preference 85 set for the next hourly retry.
                            if (address == null) {
                                if (AppComponents.errorLogger == null)
                                    throw new NullPointerException();
                                return;
                            } else if (!address.isEmpty()) {
                                // Same rules as the named lookup: an unused address renames the
                                // placeholder, an address owned by a place within 500 m merges it,
                                // and one owned by a farther place marks it type 12.
                                long placeId = PlaceCache.idOf(address);
                                if (placeId == 0) {
                                    if (AppComponents.errorLogger == null)
                                        throw new NullPointerException();
                                    // Rename code 1 is used for reverse-geocoded addresses; the
                                    // lookup path uses 5.
                                    PlaceCache.rename(p.id, address, 1);
                                    ActivityDispatcher.refreshPlace(p.id);
                                } else {
                                    Place another = PlaceCache.getById(placeId);
                                    if (another != null)
                                        if (GeneralUtils.distanceMeters(p.latitude, p.longitude, another.latitude, another.longitude) < 500) {
                                            if (AppComponents.errorLogger == null)
                                                throw new NullPointerException();
                                            DataMaintenance.mergeRooms(p.id, placeId, null);
                                            ActivityDispatcher.refreshPlace(placeId);
                                        } else {
                                            if (AppComponents.errorLogger == null)
                                                throw new NullPointerException();
                                            // A distant place already uses this address, so the
                                            // placeholder is given up as type 12 rather than
                                            // renamed.
                                            PlaceCache.setType(p.id, 12);
                                        }
                                }
                            } else {
                                if (AppComponents.errorLogger == null)
                                    throw new NullPointerException();
                                // An empty address ends retries for this place: it becomes type 12
                                // through a direct field update, without renaming.
                                p.type = 12;
                                PlaceCache.update(p);
                            }
                        }
                    }
                // Reached only when the loop finishes without an early return, so pending
                // placeholders no longer trigger hourly checks until `createUnknownPlace` sets the
                // preference again.
                Preferences.setBoolean(85, false);
            }
        }, "Check unknown places").start();
    }

    //endregion

    //region Create unknown place
    //
    static void createUnknownPlace(double latitude, double longitude, double accuracy, Place exclude) {
        // --- Only when stable ---
        if ((StabilityTracker.stableNotified || TutorialStatus.flagD) == false) {
            // Nothing is created unless stability has been notified or the tutorial flag D is set.
            // Callers in `reprocessPlace` check the same condition before calling.
            if (AppComponents.errorLogger == null)
                throw new NullPointerException();
            return;
        }
        // --- Online place search ---
        if (AppComponents.errorLogger == null)
            throw new NullPointerException();
        // The reverse geocoder runs on the caller's thread. The place itself is created by
        // `UnknownPlaceHandler`, posted to the main thread with no delay.
        String address = ((DeviceInfoHelper) AppComponents.scheduler).reverseGeocode(latitude, longitude);
        int type;
        // With no usable address the name is built from the raw coordinates. Such a place becomes
        // type 11 and sets preference 85 so `checkUnknownPlaces` retries it, unless an `exclude`
        // place was given, in which case it becomes type 12 and is not retried.
        if (address == null || address.isEmpty()) {
            address = "Unknown (" + latitude + "," + longitude + ")";
            if (exclude == null) {
                type = 11; // unresolved, retried online later
                Preferences.setBoolean(85, true);
            } else {
                type = 12;
            }
        } else {
            // A non-empty address gives a resolved place of type 1, which `checkUnknownPlaces`
            // never revisits.
            type = 1;
        }
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new UnknownPlaceHandler(address, latitude, longitude, accuracy, type), 0);
    }

    //endregion

    //region RE-PROCESS PLACE
    //
    public static void logNoPlace(String error) {
        // Reports place id 0 with confidence 0.5 and the given text, which clears the current
        // place in `PlaceTracker`; the text explains why.
        PlaceTracker.onPlaceUpdate(0, 0, 0.5f, 0, error);
    }

    /**
     * Main entry point of the place detection algorithm.
     *
     * @param scan        current WiFi scan (can be null)
     * @param latitude    current latitude (0 if unavailable)
     * @param longitude   current longitude (0 if unavailable)
     * @param accuracy    accuracy of geoloc in meters (0 if unavailable)
     * @param networkName current WiFi network id (0 if not connected)
     */
    public static void reprocessPlace(Scan scan, double latitude, double longitude, float accuracy, long networkName) {
        // --- Check existing episode ---
        long placeId = FastSaveManager.getRecentPlaceId(); // negative if no recent record, or placeId
        // A recent record from `FastSaveManager` wins outright: it is reported with confidence 1.0
        // and no scoring happens, so the accumulated scores, counts and summary are left as they
        // were.
        if (placeId >= 0) {
            inPlace = false;
            PlaceTracker.onPlaceUpdate(placeId, 0, 1.0f, 0, "Previous input place : " + PlaceCache.nameOf(placeId));
            return;

            // --- Check basic data ---
        } else if (scan == null && latitude == 0 && longitude == 0) {
            // With neither a scan nor coordinates nothing is reported, so `PlaceTracker` keeps
            // whatever place it had.
            PlaceHistoryLog.log("No location data, do not change place");
            return;

            // --- Re-process place ---
        } else {
            // `System.nanoTime` is read only when profiling is on; the elapsed time is logged at
            // the very end of this branch.
            long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;
            inPlace = false;

            // Increase run count
            runCount++;
            // Recorded on the first run that gets past the early returns.
            if (PlaceDetector.firstRunTime == 0)
                PlaceDetector.firstRunTime = System.currentTimeMillis();

            // Vars
            HashMap<Long, Match> places = new HashMap<>(16);
            // Confidence in the fix, used below as the weight of the distance term (inside
            // levelC). Example: accuracy 150 m gives 75 / 150 = 0.5, and anything at 75 m or
            // better gives 1.
            float geolocAccuracy = 0;

            // --- Accuracy and wifi range based on gps accuracy and wifi scans ---
            if ((latitude == 0 && longitude == 0) || accuracy == 0) {
                // Given the earlier return, a null scan here means coordinates exist but accuracy
                // is 0. The weight is then 1. With a scan but no usable fix it is 0, so the Wi-Fi
                // data decides.
                if (scan == null) {
                    geolocAccuracy = 1; // accuracy doesn't matter if all location data is unavailable
                } else {
                    geolocAccuracy = 0; // location data not available but still can use WiFi data to detect place
                }
            } else if (accuracy <= 75) {
                geolocAccuracy = 1; // gps accuracy is good enough
            } else {
                geolocAccuracy = 75 / accuracy; // gps accuracy is not good enough
            }
            // Extra metres added to every search radius and rank when few networks are seen.
            // Example: 1 network gives 15, 2 give 5, and 3 or more give 0 because the negative
            // value is clamped; no scan or an empty scan gives 25.
            int wifiRange;
            if (scan == null) {
                wifiRange = 25;
            } else if (scan.count >= 5) {
                wifiRange = 0;
            } else if (scan.count > 0) {
                wifiRange = Math.max(0, 25 - 10 * scan.count); // increase range if there are only few wifis nearby
            } else {
                wifiRange = 25; // if no wifi detected, use default range
            }

            // --- Nearest wifi places (up to 3) ---
            ArrayList<Long> smallRadius = new ArrayList<>(8);
            // The ids collected in `smallRadius` serve both as place ids and as `ScanCache` group
            // ids, both in the local-room search and in the default group loading below.
            if (scan != null) {

                // --- Strongest wifis ---
                HashMap<Long, Integer> bestWifis = new HashMap<>(3);
                // Up to three passes each pick the strongest key not chosen in an earlier pass. On
                // equal levels the later entry in the scan wins because of `>=`.
                long[] bestKeys = {0, 0, 0};
                for (int p = 0; p < 3; p++) {
                    // The search starts at -90, so a network at exactly -90 can be seen but never
                    // raises the best level. Such a pass stores nothing and leaves its `bestKeys`
                    // slot at 0.
                    int topSignal = -90; // 0 = max, -90 = none
                    long topName = 0;
                    // Look over the new scan
                    for (int x = 0; x < scan.count; x++) {
                        int level = scan.levels[x];
                        long name = scan.keys[x];
                        // Strongest signal on top, but keep it different from wifis selected in a previous step
                        if (level >= topSignal) {
                            boolean used = false;
                            for (int y = 0; y < p; y++) // check if already used
                                if (bestKeys[y] == name) {
                                    used = true;
                                    break;
                                }
                            if (!used) { // if not already used
                                topSignal = level;
                                topName = name;
                            }
                        }
                    }
                    // take strongest signal as a reference
                    if (topSignal > -90) { // only if we found something better than nothing
                        // Keys are distinct by construction, so `bestWifis` holds at most three
                        // entries.
                        bestWifis.put(topName, topSignal);
                        bestKeys[p] = topName;
                    }
                }

                // add all the places where these wifis were found
                for (Map.Entry<Long, Integer> best : bestWifis.entrySet())
                    for (long bestPlaceId : ScanCache.getScanIdsForLocation(best.getKey()))
                        if (!smallRadius.contains(bestPlaceId)) { // many duplicates to be expected, filter before request to database
                            // Ignored places are left out. An id missing from `PlaceCache.places`
                            // is still kept as a candidate.
                            Place known = PlaceCache.places.get(bestPlaceId);
                            if (known == null || !known.ignored) // don't apply ignored places
                                smallRadius.add(bestPlaceId);
                        }
            }

            // --- Geoloc for proximity = load the places around ---
            HashMap<Long, Long> farAway = new HashMap<>(0);
            // Outer distance used in the proximity ramp for candidates other than the current
            // place. It stays 0 without coordinates.
            float bigRadius = 0;
            // Radius for loading nearby places, also used as the ramp width for the current place.
            // Both radii stay 0 without coordinates.
            float smallRadius2 = 0; // used in condition
            // If geoloc data is available
            if (latitude != 0 || longitude != 0) {
                // RETRIEVE CANDIDATE PLACES
                if (MoveTracker.isLongMove() || MoveTracker.isInTransit()) { // load even far away places
                    // In long moves or transit the fix is less certain. Example: accuracy 80 and
                    // Wi-Fi range 15 give min(80, 50) + 100 + 15 = 165 m.
                    smallRadius2 = Math.min(accuracy, 50) + 100 + wifiRange; // location is not sure: 100 meters + accuracy up to 50 meters
                    bigRadius = smallRadius2;

                } else if (MoveTracker.isStill()) { // load nearer places
                    // When still, the full accuracy is used with a small margin. Example: accuracy
                    // 30 and Wi-Fi range 0 give 55 m.
                    smallRadius2 = accuracy + 25 + wifiRange; // here for some time, location is sure: 25 meters + accuracy
                    bigRadius = smallRadius2;

                } else { // medium range
                    smallRadius2 = accuracy + 25 + wifiRange;
                    // Otherwise places load within the tight radius, while the ramp for
                    // non-current places uses the wider radius with accuracy capped at 50.
                    bigRadius = Math.min(accuracy, 50) + 100 + wifiRange;
                }
                // `farAway` maps each place id within `smallRadius2` to a distance value, used
                // below as `range` or `ranking` and compared against metre thresholds. Its keys
                // are also added to the candidate list.
                farAway = PlaceCache.nearbyIdsWithin(latitude, longitude, smallRadius2);
                // ADD PLACES NEAR GEOLOCATION TO CALCULATION
                for (Long gl : farAway.keySet())
                    if (!smallRadius.contains(gl)) {
                        smallRadius.add(gl);
                    }
            }

            // ---- LOAD CANDIDATE SCANS ---
            boolean matchesStrong = false;

            // --- LOCAL ROOMS ---
            if (scan != null) {
                // Wi-Fi clusters to compare with the current scan. Each cluster adds to the Match
                // of its `clusterId`.
                ArrayList<ScanCluster> localScans;
                // Preference 74 with at least three networks asks `LocalRoomFinder` for clusters
                // among the candidates. Otherwise every cluster of every candidate group is
                // compared.
                if (Preferences.getBoolean(74) && scan.count >= 3) {
                    // get specific local scans
                    localScans = LocalRoomFinder.getLocalRooms(scan, smallRadius);
                } else {
                    // get default scans
                    localScans = new ArrayList<>();
                    for (Long scanGroupId : smallRadius)
                        localScans.addAll(ScanCache.getScanGroup(scanGroupId).clusters);
                }

                // --- Compare all the scans ---
                for (ScanCluster place : localScans) {

                    // --- Basic calculation ---
                    FastSaveManager.initWifis(null, place.scans, scan); // Calculate WiFi flags
                    // `initWifis` is called just before for this cluster, so the estimate compares
                    // this cluster's stored scans with the current scan. `matchCount` is scaled by
                    // 1/100 into a fraction, e.g. 64 becomes 0.64.
                    float result = FastSaveManager.estimatePlace(3, false, place.clusterId).matchCount / 100f;

                    // find average signal count and duration in this place
                    float avgNets = place.scanCount == 0 ? 0 : place.totalEntries / (float) place.scanCount;
                    // The stored averages for the cluster are combined below with the current
                    // scan, taking the larger of each, so a small scan against a rich cluster
                    // still gets a high weight.
                    float avgDuration = place.averageDuration();
                    // weight up to 1 for networks (12 or more) plus up to 2 for duration (120 or more)
                    float nets = Math.max(avgNets, scan.count) + 1;
                    float netWeight = nets >= 12 ? 1 : nets / 12;
                    float duration = Math.max(avgDuration, scan.duration);
                    // Example: 5 networks gives nets 6 and a network weight of 0.5; a duration of
                    // 60 adds 60 * 2 / 120 = 1, so the weight is 1.5. The cap is 3, reached at 11
                    // or more networks and a duration of 120 or more.
                    float weight = duration >= 120 ? netWeight + 2 : netWeight + duration * 2 / 120;

                    // --- Remember if strong result found ---
                    if (result > 0.5f && weight >= 2) {
                        // A strong Wi-Fi match (over 0.5 with weight at least 2) blocks the online
                        // search and unknown-place creation later on, even if no place is
                        // reported.
                        matchesStrong = true;
                    }

                    // --- Increase place result ---
                    Match match = places.get(place.clusterId);
                    // Several clusters can share one `clusterId`, so one Match collects the best
                    // of them.
                    if (match == null) {
                        match = new Match(place.clusterId, place.groupId);
                        places.put(place.clusterId, match);
                    }
                    // The first cluster fixes `firstTime` and `lastTime` (its scan count and total
                    // entries). Later clusters replace the predicted value and weight only when
                    // their result is higher. Weight is always above 0 because nets is at least 1,
                    // so this branch runs once per Match.
                    if (match.levelA == 0) {
                        match.firstTime = place.scanCount;
                        match.lastTime = place.totalEntries;
                        match.predicted = result;
                        match.levelA = weight;
                    } else if (match.levelA > 0 && result > match.predicted) {
                        match.predicted = result;
                        match.levelA = weight;
                    }
                } // looping local scans
            }

            // --- Calculate geoloc proximity (stored in 'levelB')
            //
            PlaceDetector.nearbyPlaceFlag = false;
            // Smallest distance among places within their rank score plus Wi-Fi range. It stays at
            // `Long.MAX_VALUE` when none qualifies and is also passed to the online place search.
            long smallestRange = Long.MAX_VALUE;
            // If geoloc data available
            if (latitude != 0 || longitude != 0) {
                // Calculate distance score
                int nearbyCount = 0;
                // Look at all the places where applicable
                for (long candidate : farAway.keySet()) {
                    // Counts places whose distance is within their own rank score plus Wi-Fi
                    // range. Two or more such places switch the scoring below to a nearest-wins
                    // comparison.
                    long range = farAway.get(candidate);
                    Place p = PlaceCache.getById(candidate);
                    if (p != null && range <= wifiRange + p.getRankScore()) {
                        nearbyCount++;
                        if (range < smallestRange)
                            smallestRange = range;
                    }
                    // Uses a wider margin than the count above by also adding the fix accuracy.
                    if (!PlaceDetector.nearbyPlaceFlag && p != null && range <= p.getRankScore() + wifiRange + accuracy) { // in range of a place, proximity not guaranteed
                        PlaceDetector.nearbyPlaceFlag = true;
                    }
                }
                // Iterate over the places lists
                for (long candidate : farAway.keySet()) {
                    // Get range
                    float range = candidate == PlaceTracker.placeId ? smallRadius2 : bigRadius;

                    // get rank
                    long ranking = farAway.get(candidate);
                    Place p = PlaceCache.getById(candidate);
                    // Proximity score, normally 0 to 1. It stays 0 for ids not found in
                    // `PlaceCache`.
                    float levelB = 0;
                    if (p != null) {
                        // Effective radius of the place. The Wi-Fi range widens it when few
                        // networks are visible.
                        int rank = p.getRankScore() + wifiRange;
                        // if two or more places are in competition, favour the nearest
                        if (nearbyCount >= 2) {
                            // With competing places the nearest gets 1 and the others fall off
                            // relative to it. Example: smallest distance 10 and this one 40 give
                            // (10 + 25) / (40 + 25), about 0.54.
                            if (ranking == 0) {
                                levelB = 1;
                            } else {
                                levelB = (float) (smallestRange + 25) / (ranking + 25);
                            }
                        } else {
                            // With one or no nearby place, the score runs from 1 at the centre
                            // down to a floor at the edge of the rank, then linearly to 0 at rank
                            // plus ramp width.
                            float rankDistance = rank;
                            float outerDistance = rankDistance + range;
                            float minProximity;
                            if (rank <= 25) {
                                minProximity = 0.9f;
                            } else if (rank >= 500) {
                                minProximity = 0.7f;
                            } else {
                                // The floor falls linearly from 0.9 at rank 25 to 0.7 at rank 500.
                                // Example: rank 45 gives 0.9 - 20 * 0.2 / 475, about 0.892.
                                minProximity = 0.9f - (rank - 25) * 0.19999999f / 475;
                            }

                            // closer than the place rank: we are here for sure
                            float bonus = Math.max(minProximity, rankDistance / outerDistance);
                            // Example with rank 45 and ramp 55 (outer 100, floor about 0.892):
                            // distance 20 gives 1 - 0.108 * 20 / 45, about 0.95; distance 70 gives
                            // 0.892 - 25 * 0.892 / 55, about 0.49; 100 or more gives 0.
                            if (ranking <= rank) {
                                float difference = 1 - bonus;
                                levelB = 1 - difference * ranking / rankDistance;
                            } else if (ranking >= outerDistance) {
                                levelB = 0;
                            } else {
                                levelB = bonus - (ranking - rank) * bonus / range;
                            }
                        }
                    }

                    // get rank weight
                    int rank = p != null ? p.getRankScore() : 0;
                    // The rank score maps linearly from 0 at 25 to 1 at 500, e.g. rank 262 gives
                    // about 0.5. Together with `geolocAccuracy` it weights the proximity term.
                    float levelC = 0;
                    if (rank <= 25) {
                        levelC = 0;
                    } else if (rank >= 500) {
                        levelC = 1;
                    } else {
                        float rankRatioC = (float) (rank - 25) / (500 - 25);
                        levelC = rankRatioC;
                    }

                    // save result
                    Match combo = places.get(candidate);
                    // A place found only by location gets a Match with group 0. Its Wi-Fi fields
                    // stay empty until the next loop fills them.
                    if (combo == null) {
                        combo = new Match(candidate, 0);
                        places.put(candidate, combo);
                    }
                    combo.levelB = levelB;
                    // Adding `geolocAccuracy` puts levelC between 0 and 2, so a precise fix counts
                    // heavily even for low-ranked places.
                    combo.levelC = levelC + geolocAccuracy; // use geoloc accuracy as a significant weight
                }
            }

            // Connection weight, ignored by default
            float weightCalculation = 0;

            // If already connected to WiFi
            if (currentNetwork != 0 && MoveTracker.isStill() && System.currentTimeMillis() >= PlaceDetector.networkDeadline) {
                // The connection counts (as weightD of every Match) only while connected, still,
                // and past the two-minute deadline.
                weightCalculation = 1;
            }

            // Apply settings
            for (Map.Entry<Long, Match> place : places.entrySet()) {
                Match match = place.getValue();

                // If place not yet checked = find result
                if (match.levelA == 0 && match.predicted == 0 && scan != null) {
                    // Candidates found only by location have no Wi-Fi comparison, so they get a
                    // Wi-Fi weight from their stored bucket, or from the current scan alone. Their
                    // predicted value stays 0, so a larger weight pulls their score down.
                    ScanCluster cluster = ScanCache.getScanBucket(match.placeId, match.flags);
                    if (cluster != null) {
                        // Uses the same network and duration formula as the cluster loop above.
                        float avgNets = cluster.scanCount == 0 ? 0 : cluster.totalEntries / (float) cluster.scanCount;
                        float avgDuration = cluster.averageDuration();
                        float nets = Math.max(avgNets, scan.count) + 1;
                        float netWeight = nets >= 12 ? 1 : nets / 12;
                        float duration = Math.max(avgDuration, scan.duration);
                        match.levelA = duration >= 120 ? netWeight + 2 : netWeight + duration * 2 / 120;

                        match.firstTime = cluster.scanCount;
                        match.lastTime = cluster.totalEntries;
                    } else { // no stored data on this place, use the current scan only
                        // Example: 3 networks and a duration of 30 give 4 / 12 + 30 * 2 / 120,
                        // about 0.83.
                        float nets = scan.count + 1;
                        float netWeight = nets >= 12 ? 1 : nets / 12;
                        float duration = scan.duration;
                        match.levelA = duration >= 120 ? netWeight + 2 : netWeight + duration * 2 / 120;
                        match.firstTime = 0;
                        match.lastTime = 0;
                    }
                }

                // If no geoloc calculation
                Place p = PlaceCache.getById(match.placeId);
                // levelC is 0 when the geoloc loop did not set it. Such a Match takes
                // `geolocAccuracy` as its weight. A levelB of -1000 then makes the distance term
                // dominate and drives the score far below 0 whenever that weight is above 0.
                if (match.levelC == 0) {
                    match.levelC = geolocAccuracy;
                    if (p == null) { // unknown place = NO geoloc proximity
                        match.levelB = -1000;
                    } else if ((latitude != 0 || longitude != 0) && (p.latitude != 0 || p.longitude != 0) && GeneralUtils.distanceMeters(p.latitude, p.longitude, latitude, longitude) >= 100000 + accuracy) { // 100 km away, no geoloc proximity
                        // A stored place 100 km plus accuracy away from the fix is treated like an
                        // unknown one. Places stored without coordinates are not penalised here.
                        match.levelB = -1000;
                    }
                }

                // Retrieve connection state
                if (p != null) {
                    // The place's `timestampCheck` acts as its connection state: 0, 1, 2 or a
                    // network id, compared below with the current `networkName`.
                    match.connectionState = p.timestampCheck;
                } else {
                    match.connectionState = 0;
                }

                // Connection weights, depending on the network known for this place and the current connection
                if (match.connectionState == 0) {
                    // Weight pairs by state: 0 gives none. State 1 gives 0.5/0.9 when connected
                    // and 0.25/0 otherwise. State 2 gives 0.25/0 when connected and nothing
                    // otherwise. A matching network gives 0.5/1, and any other value gives 0.25/0.
                    match.weightB = 0;
                    match.weightA = 0;
                } else if (match.connectionState == 1) {
                    if (networkName > 0) {
                        match.weightB = 0.5f;
                        match.weightA = 0.9f;
                    } else {
                        match.weightB = 0.25f;
                        match.weightA = 0;
                    }
                } else if (match.connectionState == 2) {
                    if (networkName > 0) {
                        match.weightB = 0.25f;
                        match.weightA = 0;
                    } else {
                        match.weightB = 0;
                        match.weightA = 0;
                    }
                } else if (match.connectionState == networkName) { // same network as now
                    // The place's known network is the one connected now, so the connection term
                    // votes fully (1) for this place.
                    match.weightB = 0.5f;
                    match.weightA = 1;
                } else {
                    match.weightB = 0.25f;
                    match.weightA = 0;
                }
                // Every Match gets the same connection weight. The co-weight C on the next line is
                // set to 1 only when the Match's place id equals the stored network value.
                match.weightD = weightCalculation;

                // Connection co-weight
                if (match.placeId == currentNetwork)
                    match.weightC = 1;
            }

            // --- Get the final result ---
            Match mostProbable = null;
            for (Match result : places.values()) {

                // Apply flags
                float levelAC = (result.levelC + result.levelA) / 2;
                // The connection weight is capped at the mean of the geoloc and Wi-Fi weights, so
                // it cannot outweigh the other evidence.
                result.weightB = Math.min(result.weightB, levelAC); // avoid too high difference between geoloc and wifi
                float denominator = result.levelC + result.levelA + result.weightB + result.weightD;
                // The score is a weighted mean: proximity weighted by levelC, Wi-Fi match by
                // levelA, the connection vote by weightB, and the co-weight by weightD. Example:
                // levelB 0.9, levelC 1, predicted 0.6, levelA 1.5, weightA 1, weightB 0.5, weightD
                // 0 give (0.9 + 0.9 + 0.5) / 3, about 0.77.
                float numerator = (result.levelB * result.levelC) +
                        (result.predicted * result.levelA) +
                        (result.weightA * result.weightB) +
                        (result.weightC * result.weightD);
                result.score = (numerator / denominator);

                // The current place gets a 0.05 bonus to keep it over close rivals. Only Matches
                // with a denominator of at least 0.1 can become `mostProbable`, and on equal
                // scores the first one seen stays.
                if (result.placeId != 0 && result.placeId == PlaceTracker.placeId)
                    result.score += 0.05f;

                // Keep the most probable
                if (mostProbable == null || result.score > mostProbable.score)
                    if (denominator >= 0.1f)
                        mostProbable = result;

                // Accumulate scores over calculations
                if (PlaceDetector.scores.containsKey(result.placeId) == false) {
                    // Each run adds score times 100 to the place's total. Totals grow across runs
                    // until `reset`, so repeated evidence raises the gap between places.
                    PlaceDetector.scores.put(result.placeId, result.score * 100);
                } else {
                    PlaceDetector.scores.put(result.placeId, PlaceDetector.scores.get(result.placeId) + (result.score * 100));
                }
            }

            //Sort places according to their rating
            PlaceDetector.scores = GeneralUtils.sortFloatsDesc(PlaceDetector.scores);
            // Counts runs since `reset`. The totals are sorted descending just before, so the
            // first two entries are the leaders.
            PlaceDetector.calcCount++;

            // find score difference between the two best places
            if (PlaceDetector.scores.size() == 0) {
                // With no candidates at all both values are zeroed.
                PlaceDetector.scoreGap = 0;
                PlaceDetector.averageScore = 0;
            } else if (PlaceDetector.scores.size() == 1) {
                // With one candidate the gap equals its total. Example: a single place scoring 0.8
                // twice gives a gap of 160 and, after 2 runs, an average of 80.
                PlaceDetector.scoreGap = PlaceDetector.scores.entrySet().iterator().next().getValue();
                PlaceDetector.averageScore = PlaceDetector.scoreGap / PlaceDetector.calcCount;

            } else {
                Iterator<Map.Entry<Long, Float>> i = PlaceDetector.scores.entrySet().iterator();
                float max = i.next().getValue();
                float secondMax = i.next().getValue();
                // Example: totals 250 and 180 after 3 runs give a gap of 70 and an average of
                // about 83.3.
                PlaceDetector.scoreGap = Math.abs(max - secondMax);
                PlaceDetector.averageScore = max / PlaceDetector.calcCount;

            }
            // --------------------------------

            // DEBUG
            lastPlaces = places;
            // Example result: "7 wifi networks / Geoloc accuracy 20.0m / Connected / Long still /
            // 3 calc", with the confidence appended below when there is a winner.
            PlaceDetector.calcSummary = "";
            if (scan != null)
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + scan.count + " wifi networks";
            if (latitude != 0 || longitude != 0) {
                if (scan != null)
                    PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / ";
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + "Geoloc accuracy " + accuracy + "m";
            } else {
                if (scan != null)
                    PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / ";
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + "No geoloc";
            }
            // Only positive network ids count as connected here.
            if (networkName > 0) {
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / Connected";
            } else {
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / Not connected";
            }
            if (MoveTracker.isLongMove() || MoveTracker.isInTransit()) {
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / Long moving";
            } else if (MoveTracker.isStill()) {
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / Long still";
            } else {
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / No move";
            }
            PlaceDetector.calcSummary = PlaceDetector.calcSummary + " / " + PlaceDetector.calcCount + " calc";
            // --------------------------------

            String details;
            if (mostProbable == null) {
                details = "Calc : empty";
            } else {
                // The confidence is the integer part of the accumulated gap, capped at 100. A gap
                // of 70 reads as 70%.
                int confidence = Math.min((int) PlaceDetector.scoreGap, 100);
                details = "Calc : " + mostProbable.toString() + " (confidence " + confidence + "%)";
                PlaceDetector.calcSummary = PlaceDetector.calcSummary + ", confidence " + confidence + "%";
            }

            // Logged on every full run, whether or not a place is reported.
            PlaceLog.logPlaces(PlaceDetector.calcSummary, lastPlaces);

            // --------------------------------
            // Show result
            // --------------------------------

            if (mostProbable != null && mostProbable.score >= 0.3f && PlaceDetector.scoreGap >= 0.3f) { // SHOW PLACE ICON
                // Reported only if this run's best score is at least 0.3 and the accumulated gap
                // is at least 0.3. Since totals are in score times 100 units, the gap condition
                // usually holds after a single decisive run.
                PlaceTracker.onPlaceUpdate(mostProbable.placeId, 0, mostProbable.score, 0, details);
                // `inPlace` asks for direct evidence beyond the score: a Wi-Fi match of at least
                // 0.3, or a connection whose network equals the place's known one.
                if (mostProbable.levelA > 0 && (mostProbable.predicted >= 0.3f || networkName != 0 && mostProbable.weightA == 1))
                    inPlace = true;
                else
                    inPlace = false;
            } else if (Preferences.getBoolean(241)) {

                // --- EVENTUALLY SET PLACE FROM THE CALENDAR EVENT, USING EVENT LOCATION ---
                boolean createNewPlace = false;
                // With preference 241 on, a missing winner first tries the calendar, then an
                // online search. Both require a stability notification for the calendar step.
                if (!StabilityTracker.stableNotified)
                    createNewPlace = false;
                else {
                    boolean calendarMatch = false;
                    // The calendar is used only when the current event has a non-empty location
                    // and its activity equals the current episode's activity.
                    Episode ep = ActivityDispatcher.current;
                    CalendarStatus.refreshCalendarEvents(ep, true, false, false, "shouldSaveLocation");
                    CalendarEventInstance currentEvent = CalendarStatus.currentEvent;
                    if (currentEvent != null && ep != null && currentEvent.getActivityId() == ep.activityId) {
                        String location = CalendarStatus.currentEvent.location;
                        if (location != null && !location.isEmpty())
                            calendarMatch = true;
                    }
                    // Further requires no current place, coordinates, and accuracy of at least 500
                    // m.
                    if (calendarMatch && PlaceTracker.placeId == 0 && (latitude != 0 || longitude != 0) && accuracy <= 500) {
                        // compare current location to the calendar event location
                        Episode test = ActivityDispatcher.current;
                        // Events are refreshed again before `currentEvent` is read, so `event`
                        // reflects this refresh.
                        CalendarStatus.refreshCalendarEvents(test, true, false, false, "getLocation");
                        long bestPlaceId = 0;
                        // A place name must be more similar than 0.25 to the event location to be
                        // chosen. Ties keep the first place found.
                        float best = 0.25f; // minimum similarity
                        String bestName = null;
                        CalendarEventInstance event = CalendarStatus.currentEvent;
                        String sample = null;
                        if (event != null) {
                            // get location from calendar event
                            sample = event.location;
                            // Example: "Library Hall, North Wing - Room 2" becomes "Library Hall".
                            // The cut at the comma happens only when the comma is past index 5,
                            // then at " - ", then the rest is trimmed.
                            if (sample.contains(",") && sample.indexOf(",") > 5)
                                sample = sample.substring(0, sample.indexOf(","));
                            if (sample.contains(" - "))
                                sample = sample.substring(0, sample.indexOf(" - "));
                            sample = sample.trim();
                        }
                        if (sample != null) {

                            // compare names
                            for (Map.Entry<Long, Long> entry : farAway.entrySet()) {
                                // Only places within `smallRadius2` of the fix are compared by
                                // name.
                                long id = entry.getKey();
                                String base = PlaceCache.nameOf(id);
                                float distance = StringSimilarity.compare(base, sample);
                                if (distance > best) {
                                    bestPlaceId = id;
                                    best = distance;
                                    bestName = base;
                                }
                            }

                            if (bestPlaceId != 0) {
                                // The matched place is reported with full confidence since the
                                // stable time. Clearing `stableNotified` afterwards keeps this
                                // branch from running again until stability is notified anew.
                                PlaceTracker.onPlaceUpdate(bestPlaceId, 0, 1.0f, StabilityTracker.getStableSince(), "Calendar event place : " + bestName + " from location " + sample);
                                refreshActivity();
                                StabilityTracker.stableNotified = false;
                            } else {
                                // create new place
                                long newId = PlaceCache.idOf(sample);
                                // An id of 0 means no place has this name, so an unconfirmed type
                                // 8 place is inserted at the current fix with a 25 m radius and a
                                // weight derived from the accuracy.
                                if (newId == 0) {
                                    Place p = new Place(sample);
                                    p.name = sample;
                                    p.latitude = latitude;
                                    p.longitude = longitude;
                                    p.rooms = 0;
                                    p.radius = 25;
                                    p.weight = Place.accuracyRank(accuracy);
                                    p.confirmed = false;
                                    p.type = 8;
                                    p.setTimestampCheck(DebugLog.getScanTime());
                                    newId = PlaceCache.insert(p);
                                }
                                // The new or existing place is then reported, and the current scan
                                // is recorded against it with code 11 so later Wi-Fi matching can
                                // find it.
                                PlaceLookup.assignCachedMap(newId);
                                PlaceTracker.onPlaceUpdate(newId, 0, 1.0f, StabilityTracker.getStableSince(), "New calendar event place : " + sample);
                                FastSaveManager.recordScan(DebugLog.currentScan, newId, 0, 11);
                                refreshActivity();
                                StabilityTracker.stableNotified = false;
                            }
                            // Set only when a calendar location was used. Every other path leaves
                            // it false and falls through to the search below.
                            createNewPlace = true;
                        } else
                            createNewPlace = false;
                    } else
                        createNewPlace = false;
                }
                if (!createNewPlace) {
                    // The stable fix supplies the search position, while the raw coordinates go
                    // along separately.
                    LocationFix loc = StabilityTracker.getStability();
                    // --- ONLINE PLACE SEARCH ---
                    if (!matchesStrong && PlaceTracker.placeId == 0 && (latitude != 0 || longitude != 0) && (accuracy <= 500 || TutorialStatus.flagD)
                            && TutorialStatus.isOver()) {
                        if (AppComponents.errorLogger == null)
                            throw new NullPointerException();
                        // Preference 23 starts `ScanLocationTask` on its own thread. Otherwise,
                        // preference 316 in debug mode fetches through `GooglePlaceHandler`.
                        // Otherwise the reverse geocoder creates an unknown place. All three need
                        // a stability notification or tutorial flag D.
                        if (Preferences.getBoolean(23) && (StabilityTracker.stableNotified || TutorialStatus.flagD)) { // don't look if no stability
                            new Thread(new ScanLocationTask(loc.latitude, loc.longitude, loc.accuracy, latitude, longitude, smallestRange), "Guess new place").start();
                        } else if (Preferences.getBoolean(316) && Preferences.debugMode &&
                                (StabilityTracker.stableNotified || TutorialStatus.flagD)) {
                            // Search on Google places
                            GooglePlaceHandler handler = new GooglePlaceHandler(latitude, longitude, smallestRange, loc.latitude, loc.longitude, loc.accuracy);
                            PlaceRepository.fetchPlace(handler);
                        } else if (StabilityTracker.stableNotified || TutorialStatus.flagD) { // use reverse geocode
                            createUnknownPlace(loc.latitude, loc.longitude, loc.accuracy, null);
                        }
                    } else {
                        // no strong result
                        String bestPlace = "No place";
                        // No place is reported, and the message lists the best candidate with its
                        // score, the gap and the scan size.
                        if (mostProbable != null) {
                            int placeScans = 0;
                            if (scan != null)
                                placeScans = scan.count;
                            bestPlace += ", best " + mostProbable.toString() + " (proximity " + mostProbable.score + ", dif " + PlaceDetector.scoreGap + ", " + placeScans + " scans)";
                        } else
                            bestPlace += " found";
                        // remove place icon
                        logNoPlace(bestPlace);
                    }
                }
            } else {
                // With preference 241 off, there is no calendar step or online search, only a
                // reverse-geocoded unknown place under the same conditions.
                LocationFix loc = StabilityTracker.getStability();
                // --- REVERSE GEOCODE ONLY ---
                if (!matchesStrong && PlaceTracker.placeId == 0 && (latitude != 0 || longitude != 0) && (accuracy <= 500 || TutorialStatus.flagD)
                        && TutorialStatus.isOver()) {
                    createUnknownPlace(loc.latitude, loc.longitude, loc.accuracy, null);
                } else { // no place found, do not guess
                    logNoPlace("No place found, do not guess");
                }
            }
            // Logs the time since `startTime`, captured only when profiling was on at the start.
            if (Preferences.profilePerformance)
                StringUtil.logElapsed(startTime, "reprocessPlace");
        }
    }

    //endregion

    //region Other functions
    //
    public static void reset(String reason) {
        // Scores survive while `FastSaveManager.fastSave` is set. Otherwise the totals, run count,
        // gap and average restart from zero, and the reason is logged only if there were totals to
        // discard.
        if (!FastSaveManager.fastSave) {
            if (!PlaceDetector.scores.isEmpty()) {
                PlaceLog.log("");
                PlaceLog.log("reset : " + reason);
            }
            PlaceDetector.scores.clear();
            PlaceDetector.calcCount = 0;
            PlaceDetector.scoreGap = 0;
            PlaceDetector.averageScore = 0;
        }
    }

    public static void clearNetwork() {
        // Also used by `onNetworkChanged` for a disconnect. The new deadline blocks further
        // connection changes and the connection weight for two minutes.
        PlaceDetector.currentNetwork = 0; // no longer connected
        PlaceDetector.networkDeadline = System.currentTimeMillis() + 120000; // start to calculate confidence again
    }

    public static void refreshActivity() {
        // Refreshes calendar events for the current episode. The variable named `unscoredDeadline`
        // holds the current event's activity id, or 0 without an event.
        CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, false, false, "getActivity");
        long unscoredDeadline = CalendarStatus.currentEvent != null ? CalendarStatus.currentEvent.getActivityId() : 0;
        // A non-zero activity id is sent to `ActivityDispatcher` as a guessed activity, with the
        // `true` flag.
        if (unscoredDeadline != 0)
            ActivityDispatcher.processEvent(new GuessedActivityEvent(unscoredDeadline), true);
    }

    public static void onNetworkChanged(long networkId) {
        // Only take the connection into account once still for long enough
        if (MoveTracker.isStill() && System.currentTimeMillis() >= PlaceDetector.networkDeadline) {
            if (networkId == 0) {
                // no longer connected
                clearNetwork();
            } else {
                // Stored as-is, so `reprocessPlace` can compare it with place ids for weightC and
                // test it for weightD.
                PlaceDetector.currentNetwork = networkId;
            }
        }
    }
    //endregion

}
