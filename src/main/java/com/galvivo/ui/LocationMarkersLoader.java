/*
 * Runnable that fetches venues around the activity's latitude and longitude by calling
 * PlaceLookup.getVenues directly on the thread running run(). It then posts to
 * ReportBuilder.handler to add a marker for each venue whose name is not yet in venueNames, and
 * records each marker and venue in markerPlaces. The markers are the same as
 * LocationMarkersCallbackLoader's; only the fetching differs.
 */
package com.galvivo.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.app.ReportBuilder;
import com.galvivo.util.StringUtil;
import com.galvivo.model.Place;
import com.galvivo.config.PlaceLookup;

import java.util.ArrayList;
import java.util.Iterator;

class LocationMarkersLoader implements Runnable {
    final LocationConfirmActivity activity;

    LocationMarkersLoader(LocationConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<Place> venues = PlaceLookup.getVenues(0L, this.activity.latitude, this.activity.longitude, false);
        // A null list adds nothing. An empty list posts a runnable that adds nothing.
        if (venues != null) {
            ReportBuilder.handler.post(new Runnable() {
                @Override
                public void run() {
                    Iterator it = venues.iterator();
                    while (it.hasNext()) {
                        Place venue = (Place) it.next();
                        if (!LocationMarkersLoader.this.activity.venueNames.contains(venue.name)) {
                            LatLng latLng = new LatLng(venue.latitude, venue.longitude);
                            GoogleMap googleMap = LocationMarkersLoader.this.activity.googleMap;
                            MarkerOptions options = StringUtil.newMarkerOptions(latLng);
                            options.title(venue.name);
                            options.icon(LocationMarkersLoader.this.activity.defaultIcon);
                            options.snippet("Click to select");
                            Marker marker = googleMap.addMarker(options);
                            LocationMarkersLoader.this.activity.markerPlaces.put(marker, venue);
                            // The name is recorded right after its marker, so a later venue in the
                            // same list with that name is skipped too.
                            LocationMarkersLoader.this.activity.venueNames.add(venue.name);
                        }
                    }
                }
            });
        }
    }
}
