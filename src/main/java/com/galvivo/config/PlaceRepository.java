/*
 * Looks up places near a position and keeps the answers in an in-memory cache. fetchPlace asks
 * GooglePlacesHelper for the current place, picks one result for the caller and records progress
 * in the status string. queryPlaces first answers from cached entries within 50 m or with the same
 * nonzero place id. It then always starts a fresh nearby search, whose non-null result
 * PlaceCallbackWrapper adds to places and forwards, so one query can reach its listener several
 * times.
 */
package com.galvivo.config;

import com.galvivo.core.AppComponents;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.GooglePlacesHelper;
import com.galvivo.core.GeneralUtils;
import com.galvivo.logging.PlaceLog;
import com.galvivo.model.Place;
import java.util.ArrayList;

public class PlaceRepository {

    public static class CachedPlace {
        public double latitude;
        public double longitude;
        public long placeId;
        public ArrayList<Place> placeList;

        public CachedPlace(long placeId) {
            this.placeId = placeId;
        }
    }

    public interface OnPlaceListener {
        void onPlaceResult(Place place);
    }

    public interface OnPlacesListener {
        void onPlacesResult(ArrayList<Place> info);
    }

    /**
     * Grows by one entry for each non-null search result; entries at the same spot are not merged.
     */
    static ArrayList<CachedPlace> places = new ArrayList<>();

    public static void fetchPlace(final OnPlaceListener listener){

        // status leaves ? only once; later calls keep whatever the last result wrote.
        if (status.equals("?")) status = "asked";

        OnPlacesListener callback = new OnPlacesListener() {
            @Override
            public void onPlacesResult(ArrayList<Place> info) {
                if ((info != null)&&(info.size() > 0)) {
                    status = "ok";
                    boolean exact = false;
                    // Two passes yield one pick. The first takes a place with a nonzero source id
                    // other than 1021 and a positive sourceType. The second applies the same test
                    // but excludes 1013 instead. exact blocks further picks, so the listener is
                    // called once.
                    for (Place place : info) {
                        if (!exact) {
                            if ((place.sourceId != 0) && (place.sourceId != 1021) && (place.sourceType > 0)) {
                                listener.onPlaceResult(place);
                                exact = true;
                            }
                        }
                    }
                    for (Place place : info) {
                        if (!exact) {
                            if ((place.sourceId != 0) && (place.sourceId != 1013) && (place.sourceType > 0)) {
                                listener.onPlaceResult(place);
                                exact = true;
                            }
                        }
                    }
                    // Fallback: the first result is used and its name is logged.
                    if (!exact) {
                        Place place = info.get(0);
                        PlaceLog.log(place.name);
                        listener.onPlaceResult(place);
                    }
                } else {
                    status = "empty map received";
                    // A null or empty result still reaches the listener, as null.
                    listener.onPlaceResult(null);
                }
            }
        };
        GooglePlacesHelper.fetchCurrentPlace(callback);
    }

    public static String status = "?" ;

    public static void queryPlaces(OnPlacesListener listener, long placeId, double latitude, double longitude) {

        for (CachedPlace value : places) {
            if (value != null) {
                // Every matching cached entry calls the listener, so overlapping entries produce
                // several calls before the fresh search.
                if (GeneralUtils.distanceMeters(latitude, longitude, value.latitude, value.longitude) <= 50) {
                    listener.onPlacesResult(value.placeList);
                }else{
                    if ((placeId != 0) && (placeId == value.placeId)){
                        listener.onPlacesResult(value.placeList);
                    }
                }
            }
        }

        PlaceCallbackWrapper callback = new PlaceCallbackWrapper(placeId, latitude, longitude, listener);
        ((DeviceInfoHelper) AppComponents.scheduler).fetchNearbyPlaces(callback, latitude, longitude);
    }


}
