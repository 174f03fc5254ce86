/*
 * Looks up venues near one map point and adds a marker for each venue the map does not show yet.
 * run() does the lookup itself, then posts the marker work to ReportBuilder.handler. The posted
 * code changes the activity's shared placeMarkers map and placeNames set.
 */
package com.galvivo.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.PlaceLookup;
import com.galvivo.model.Place;

import java.util.ArrayList;

class AddPlaceMarkersRunnable implements Runnable {

    final PlacesMapActivity activity;

    final LatLng latLng;

    AddPlaceMarkersRunnable(PlacesMapActivity activity, LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public void run() {
        // The stored point's latitude and longitude go to the lookup. A null result posts nothing,
        // so no markers change.
        final ArrayList<Place> venues =
                PlaceLookup.getVenues(0, latLng.latitude, latLng.longitude, false);

        if (venues != null) {
            // Markers and the activity's collections are changed inside this posted runnable, so
            // that work runs on the handler's thread and not where the lookup ran.
            ReportBuilder.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Place v : venues) {
                        // The venue name is the dedup key. A venue is skipped if its name is
                        // already in placeNames, even at other coordinates. Two same-named venues
                        // in one result give one marker, because the name is added right after the
                        // first.
                        if (!activity.placeNames.contains(v.name)) {
                            LatLng vLatLng = new LatLng(v.latitude, v.longitude);

                            GoogleMap map = activity.map;
                            MarkerOptions newMarker = new MarkerOptions().position(vLatLng);
                            newMarker.title(v.name);
                            newMarker.snippet("Click to select");
                            Marker marker = map.addMarker(newMarker);

                            // Stores the Place under its Marker, so the venue can be found again
                            // from the marker.
                            activity.placeMarkers.put(marker, v);
                            activity.placeNames.add(v.name);
                        }
                    }
                }
            });
        }
    }
}
