// Stand-in for the legacy Play services Place (no longer shipped): a place's name, types and position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface Place {
    CharSequence getName();

    List<Integer> getPlaceTypes();

    LatLng getLatLng();
}
