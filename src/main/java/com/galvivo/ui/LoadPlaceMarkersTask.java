/*
 * Runnable that fetches venues from PlaceLookup for the PlacesMapActivity's place id and
 * coordinates and adds map markers for names not yet shown. The lookup returns its result
 * directly, so it blocks whatever thread runs this task; only the marker work is posted to
 * ReportBuilder.handler.
 */
package com.galvivo.ui;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.PlaceLookup;
import com.galvivo.model.Place;

import java.util.ArrayList;

import com.galvivo.util.StringUtil;

class LoadPlaceMarkersTask implements Runnable {
    final PlacesMapActivity activity;

    LoadPlaceMarkersTask(PlacesMapActivity placesMapActivity) {
        this.activity = placesMapActivity;
    }

    @Override
    public void run() {
        final ArrayList<Place> venues = PlaceLookup.getVenues(activity.placeId, activity.latitude, activity.longitude, false);
        // A null result skips posting; an empty list posts a runnable that adds nothing.
        if (venues != null) {
            ReportBuilder.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Place place : venues) {
                        // This task uses the same placeNames and placeMarkers as the callback
                        // task, so a name added by either source is skipped by the other.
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
}
