/*
 * Picks the venue a position most likely belongs to. getFoursquareBest asks getVenues for
 * candidates. getVenues answers from an in-memory list of CachedMap entries, then from suggestions
 * stored per place in PlaceCache, then from a remote venue search, and caches each fresh result.
 * computeVirtualDistance scores every candidate by mixing metric distance, list rank, fix accuracy
 * and a time-of-day category weight, and the lowest score wins if it passes an accuracy threshold.
 * The shared static status string records the outcome of the latest lookup, getDebugInfo renders
 * the same ranking as text, and assignCachedMap copies a cached list onto a known place.
 */
package com.galvivo.config;

import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.activity.Initializer;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.logging.LogRegistry;
import com.galvivo.logging.PlaceLog;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.TimeRule;
import com.galvivo.app.ReportBuilder;
import com.galvivo.util.BuildConfig;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class PlaceLookup {

    /**
     * One remembered venue list: the position it was fetched for, the place id it was requested
     * under (0 when none), and the list itself, which getVenues hands back by reference to every
     * later caller.
     */
    public static class CachedMap {
        public double lat;
        public double lng;
        public long id;
        public ArrayList<Place> venues;

        public CachedMap(long i) {
            id = i;
        }
    }

    /**
     * Grows with every fresh lookup and is scanned in insertion order, so the first entry within
     * range wins; getVenues and assignCachedMap both read it.
     */
    private static ArrayList<CachedMap> cacheEntries = new ArrayList<CachedMap>();
    /**
     * Outcome of the most recent getFoursquareBest call: "?" until the first call, "asked" while
     * it runs, then "ok" or one of the failure texts set below.
     */
    public static String status = "?";

    // Returns null on connection error or when no map is received, an empty place if nothing fits.
    // radius = accuracy
    public static Place getFoursquareBest(double lat, double lng, double radius) {
        // Any exception from the lookup or scoring, including a failed search, is reported as a
        // connection error and yields null, the same as a missing map.
        try {

            if (status.equals("?")) {
                status = "asked";
            }

            // Passing id 0 and false means only the in-memory cache and a live search are
            // consulted, and nothing is written to PlaceCache.
            ArrayList<Place> venues = getVenues(0, lat, lng, false);

            if (venues != null && venues.size() > 0) {
                logVenue(0, lat, lng, radius, System.currentTimeMillis(), "Received");

                Place bestCandidate = null;
                long minVirtualDistance = Long.MAX_VALUE;
                long secondMinVirtualDistance = Long.MAX_VALUE;
                // Position of the venue in the list, which computeVirtualDistance turns into a
                // penalty of 10 per rank.
                int minFoursquareIndex = 0;

                // What time-place combination is the most likely to be current?
                int currentSlot = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);

                PlaceLog.log("- getFoursquareBest");
                for (Place p : venues) {
                    logVenue(1, p.latitude, p.longitude, p.radius, System.currentTimeMillis(), p.name);
                    long distance = GeneralUtils.distanceMeters(lat, lng, p.latitude, p.longitude);

                    // Uses the tracker's last accuracy, not the radius argument, to soften the
                    // distance.
                    long virtualDistance = computeVirtualDistance(distance, minFoursquareIndex, LocationTracker.lastAccuracy, p.foursquareCategory, currentSlot);

                    // A venue that ties the current best loses to the earlier one because the
                    // comparison is strict; the runner-up is only logged.
                    if (virtualDistance < minVirtualDistance) {
                        bestCandidate = p;
                        minVirtualDistance = virtualDistance;
                    } else if (virtualDistance < secondMinVirtualDistance) {
                        secondMinVirtualDistance = virtualDistance;
                    }

                    minFoursquareIndex++;
                    PlaceLog.log(minFoursquareIndex + ". " + p.name + " (" + distance + "m)" + "(" + virtualDistance + "v)");
                }

                // Location is accurate enough if the best venue is within a decent range
                final boolean accurateEnough = minVirtualDistance < (BuildConfig.USE_TUTORIAL ? (2 * 80) : 80)
                        + (radius / 2);

                if (bestCandidate != null) {
                    PlaceLog.log("getFoursquareBest " + bestCandidate.name + ", minVirtualDistance=" + minVirtualDistance + ", secondMinVirtualDistance=" + secondMinVirtualDistance);
                }
                if (!accurateEnough) {
                    PlaceLog.log("not accurate enough");
                    status = "not accurate enough";
                    // An empty Place tells the caller that a map arrived but nothing fits, as
                    // opposed to null for no answer.
                    return new Place(null);
                } else {
                    status = "ok";
                    logVenue(2, bestCandidate.latitude, bestCandidate.longitude, bestCandidate.radius, System.currentTimeMillis(), bestCandidate.name);
                    return bestCandidate;
                }
            } else if (venues == null) {
                PlaceLog.log("no map received");
                status = "no map received";
                return null;
            } else {
                PlaceLog.log("empty map received");
                status = "empty map received";
                return new Place(null);
            }
        } catch (Exception e) {
            PlaceLog.log("connection error");
            status = "connection error";
            return null;
        }
    }

    /**
     * Coordinates (0,0) count as missing and give null. Otherwise sources are tried in order: the
     * in-memory cache by distance or id, PlaceCache suggestions for a nonzero autoSource, then a
     * live search. A null search result is never cached, so the next call retries the search.
     */
    public static ArrayList<Place> getVenues(long autoSource, double latitude, double longitude, boolean fromClockMove) {

        // Some real coordinates must be provided
        if (latitude == 0 && longitude == 0) return null;

        // Use the cache if close geographically
        for (CachedMap c : cacheEntries) {
            // An entry matches if it lies within 50 m of the requested point, or, for a nonzero
            // autoSource, if it was stored under that same id wherever it was taken.
            if (c != null) {
                if (GeneralUtils.distanceMeters(latitude, longitude, c.lat, c.lng) <= 50) {
                    return c.venues;
                } else if (autoSource != 0 && autoSource == c.id) {
                    return c.venues;
                }
            }
        }

        // Get the suggestions previously stored for this place
        if (autoSource != 0) {
            // Stored suggestions are cached at the requested position so that nearby calls skip
            // PlaceCache next time.
            ArrayList<Place> previous = PlaceCache.getSuggestions(autoSource);
            if (previous != null) {
                // Add to cache for later
                CachedMap c = new CachedMap(autoSource);
                c.lat = latitude;
                c.lng = longitude;
                c.venues = previous;
                cacheEntries.add(c);

                return previous;
            }
        }

        // Otherwise search the venues around the position
        ArrayList<Place> venues = DriveBackupHelper.searchFoursquareVenues(latitude, longitude, 30);
        // Freshly searched results are cached under autoSource even when it is 0; such entries can
        // then only be matched by distance.
        if (venues != null) {
            // Add to cache for later
            CachedMap c = new CachedMap(autoSource);
            c.lat = latitude;
            c.lng = longitude;
            c.venues = venues;
            cacheEntries.add(c);

            // Store in the Cache module
            if (autoSource != 0 && fromClockMove) {
                // Written back to PlaceCache only for a known place and only when the caller sets
                // fromClockMove; other search results stay in memory only.
                PlaceCache.storeSuggestions(autoSource, venues);
            }

            return venues;
        }
        return null;
    }

    /**
     * In debug mode only, writes one line "state-timestamp-lat-lng-accuracy-message" to the fsTemp
     * log. The branches differ only in the leading digit: 0 for the received header, 1 for each
     * candidate, and 2 for any other state, used for the chosen venue.
     */
    private static void logVenue(int state, double lat, double lng, double accuracy, long timestamp, String message) {

        if (Preferences.debugMode) {
            String line;
            if (state == 0) {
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
                sb.append(message);
                line = sb.toString();
            } else if (state == 1) {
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
                sb.append(message);
                line = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("2"); // Header identifier
                sb.append("-");
                sb.append(timestamp);
                sb.append("-");
                sb.append(lat);
                sb.append("-");
                sb.append(lng);
                sb.append("-");
                sb.append(accuracy);
                sb.append("-");
                sb.append(message);
                line = sb.toString();
            }
            LogRegistry.fsTemp.log(line);
        }
    }

    /**
     * Lower is better: the distance is scaled by an accuracy factor, 10 per rank position is
     * added, and the sum is divided by the category's weight for the current minute of the day, so
     * a favoured category looks closer.
     */
    public static long computeVirtualDistance(long distanceFromPlace, int foursquareRank, float accuracy, String categoryUri, int currentSlot) {

        // Poor accuracy makes the raw distance count less
        float parabolaWidenFactor;
        if (accuracy <= 25) {
            parabolaWidenFactor = 1.0f;
        } else if (accuracy >= 200) {
            parabolaWidenFactor = 0.25f;
        } else {
            // Linear ramp from 1.0 at 25 m down to 0.25 at 200 m; at 100 m it gives 1.1071428 -
            // 75/175 ≈ 0.679. Example: 60 m away, rank 2, weight 1 gives 0.679·60 + 20 ≈ 60.7,
            // truncated to 60; with weight 2 it becomes 30.
            parabolaWidenFactor = 1.1071428f + (accuracy * (-0.75f)) / 175f;
        }

        // Weight of the venue category at the current time slot
        TimeRule rule = null;
        // Without a category or a matching rule the weight stays 1, and the score is just the
        // scaled distance plus the rank penalty.
        if (categoryUri != null) rule = Initializer.getRuleForCategory(categoryUri);
        float needleWeight = 1;
        if (rule != null) {
            needleWeight = rule.getWeight(currentSlot);
        }

        return (long) ((parabolaWidenFactor * distanceFromPlace + foursquareRank * 10L) / needleWeight);
    }

    /**
     * Repeats the ranking of getFoursquareBest without the runner-up or the acceptance threshold,
     * and returns it as text; throws when no venues are available. The accuracy argument appears
     * only in the header text.
     */
    public static String getDebugInfo(double lat, double lng, float accuracy) throws Exception {
        ArrayList<Place> venues = PlaceLookup.getVenues(0, lat, lng, false);
        if (venues != null && venues.size() > 0) {
            Place bestCandidate = null;
            // Venues scoring 100000 or more can never be picked as best here, which leaves the
            // Best line empty.
            long minVirtualDistance = 100000;
            int minFoursquareIndex = 0;

            // What time-place combination is the most likely to be current?
            int currentSlot = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);

            int i = 0;
            String venueVirtualText = "";
            String venueRegText = "";
            for (Place p : venues) {
                long distance = GeneralUtils.distanceMeters(lat, lng, p.latitude, p.longitude);
                long virtualDistance = computeVirtualDistance(distance, minFoursquareIndex, LocationTracker.lastAccuracy, p.foursquareCategory, currentSlot);

                if (virtualDistance < minVirtualDistance) {
                    bestCandidate = p;
                    minVirtualDistance = virtualDistance;
                }

                minFoursquareIndex++;
                // Entries are numbered from 0 here, while the log in getFoursquareBest numbers
                // them from 1.
                venueRegText += (i++) + ". " + p.name + " (" + distance + "m)(" + virtualDistance + "v)" + "\n";
            }
            venueVirtualText = (bestCandidate != null ? bestCandidate.name : "");
            String debugInfo = "Accuracy : " + accuracy + "m\nBest : " + venueVirtualText + "\n\n" + venueRegText;
            return debugInfo;
        } else {
            throw new Exception("No data");
        }
    }

    /**
     * Gives a known place the venue list of a nearby cached lookup by storing it as that place's
     * PlaceCache suggestions. Nothing happens if the place is unknown, if the current location or
     * the place is at (0,0), or if no entry lies within 50 m.
     */
    public static void assignCachedMap(long placeId) {
        Place place = PlaceCache.getById(placeId);
        if (place == null || (LocationTracker.getLatitude() == 0 && LocationTracker.getLongitude() == 0) || (place.latitude == 0 && place.longitude == 0)) return;

        // If the cache list changes during the scan, the exception is swallowed and the place
        // simply gets no suggestions this time.
        try {
            // Try up to 25m first
            for (CachedMap c : cacheEntries) {
                // The 25 m pass runs over the whole list before the 50 m pass, so a close entry
                // late in the list beats a looser match earlier on.
                if (c != null) {
                    if (GeneralUtils.distanceMeters(place.latitude, place.longitude, c.lat, c.lng) <= 25) {
                        PlaceCache.storeSuggestions(placeId, c.venues);
                        return;
                    }
                }
            }

            // Try again up to 50m
            for (CachedMap c : cacheEntries) {
                if (c != null) {
                    if (GeneralUtils.distanceMeters(place.latitude, place.longitude, c.lat, c.lng) <= 50) {
                        PlaceCache.storeSuggestions(placeId, c.venues);
                        return;
                    }
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }
}
