/*
 * Runnable that asks PlaceRepository for places near the PlacesMapActivity's place id and
 * coordinates and adds a map marker for each new place name. The query reports through a listener,
 * and the marker work is posted to ReportBuilder.handler. Each added marker is stored in
 * placeMarkers with its Place, and the name is added to placeNames.
 */
package com.galvivo.ui;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.PlaceRepository;
import com.galvivo.model.Place;

import java.util.ArrayList;

import com.galvivo.util.StringUtil;

class LoadPlaceMarkersCallbackTask implements Runnable {
    final PlacesMapActivity activity;

    LoadPlaceMarkersCallbackTask(PlacesMapActivity placesMapActivity) {
        this.activity = placesMapActivity;
    }

    @Override
    public void run() {
        // The place id and coordinates are read from the activity when run() executes, not when
        // the task is built.
        PlaceRepository.queryPlaces(new PlaceRepository.OnPlacesListener() {
            @Override
            public void onPlacesResult(final ArrayList<Place> places) {
                // A null result adds nothing; an empty list posts a runnable that adds nothing.
                if(places != null) {
                    ReportBuilder.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Place place : places) {
                                // placeNames is the dedupe key: a place whose name is already
                                // shown, from this batch or an earlier one, gets no marker, even
                                // at other coordinates.
                                if (!activity.placeNames.contains(place.name)) {
                                    LatLng latLng = new LatLng(place.latitude, place.longitude);
                                    MarkerOptions options = StringUtil.newMarkerOptions(latLng);
                                    options.title(place.name);
                                    options.icon(activity.defaultMarkerIcon);
                                    options.snippet("Click to select");
                                    Marker marker = activity.map.addMarker(options);
                                    activity.placeMarkers.put(marker, place);
                                    activity.placeNames.add(place.name);
                                }
                            }
                        }
                    });
                }
            }
        }, activity.placeId, activity.latitude, activity.longitude);
    }
}
