/*
 * Runnable that asks PlaceRepository, through a callback, for places around the activity's
 * latitude and longitude, and shows them as map markers. A null result adds nothing. For a list,
 * the work is posted to ReportBuilder.handler, where each place whose name is not yet in
 * venueNames gets a titled marker with the default icon. The marker and place go into
 * markerPlaces, and the name goes into venueNames.
 */
package com.galvivo.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.app.ReportBuilder;
import com.galvivo.util.StringUtil;
import com.galvivo.model.Place;
import com.galvivo.config.PlaceRepository;

import java.util.ArrayList;
import java.util.Iterator;

class LocationMarkersCallbackLoader implements Runnable {
    final LocationConfirmActivity activity;

    LocationMarkersCallbackLoader(LocationConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PlaceRepository.queryPlaces(new PlaceRepository.OnPlacesListener() {
            @Override
            public void onPlacesResult(final ArrayList<Place> places) {
                if (places != null) {
                    // The callback's thread is not set here, so the map and the activity's
                    // collections are touched only inside the posted runnable.
                    ReportBuilder.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Iterator it = places.iterator();
                            while (it.hasNext()) {
                                Place venue = (Place) it.next();
                                // Names, not ids, decide duplicates. A place with the same name as
                                // one already shown gets no marker, and running again adds none
                                // for known names.
                                if (!LocationMarkersCallbackLoader.this.activity.venueNames.contains(venue.name)) {
                                    LatLng latLng = new LatLng(venue.latitude, venue.longitude);
                                    GoogleMap googleMap = LocationMarkersCallbackLoader.this.activity.googleMap;
                                    MarkerOptions options = StringUtil.newMarkerOptions(latLng);
                                    options.title(venue.name);
                                    options.icon(LocationMarkersCallbackLoader.this.activity.defaultIcon);
                                    options.snippet("Click to select");
                                    Marker marker = googleMap.addMarker(options);
                                    LocationMarkersCallbackLoader.this.activity.markerPlaces.put(marker, venue);
                                    LocationMarkersCallbackLoader.this.activity.venueNames.add(venue.name);
                                }
                            }
                        }
                    });
                }
            }
        }, 0L, this.activity.latitude, this.activity.longitude);
    }
}
