/*
 * Wraps a listener for a nearby-place search. Each non-null result is first stored in
 * PlaceRepository.places, tagged with the searched coordinates and place id, and then forwarded to
 * the listener. A null result is neither cached nor forwarded, and a null listener only skips the
 * forwarding.
 */
package com.galvivo.config;

import com.galvivo.model.Place;
import java.util.ArrayList;

final class PlaceCallbackWrapper implements PlaceRepository.OnPlacesListener {
    final long placeId;
    final double latitude;
    final double longitude;
    final PlaceRepository.OnPlacesListener listener;

    PlaceCallbackWrapper(long placeId, double latitude, double longitude, PlaceRepository.OnPlacesListener listener) {
        this.placeId = placeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.listener = listener;
    }

    @Override
    public void onPlacesResult(ArrayList<Place> info) {

        if (info != null) {
            PlaceRepository.CachedPlace cachedPlace = new PlaceRepository.CachedPlace(placeId);
            cachedPlace.latitude = latitude;
            cachedPlace.longitude = longitude;
            cachedPlace.placeId = placeId;
            cachedPlace.placeList = info;
            PlaceRepository.places.add(cachedPlace);
            if (listener != null) {
                listener.onPlacesResult(info);
            }
        }
    }
}
