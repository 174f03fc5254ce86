// Stand-in for the legacy Play services Place (obfuscated a_2; no longer shipped): a place's name, types and
// position. a = getName, b = getPlaceTypes, e = getLatLng.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class a_2 {
    private final CharSequence name;
    private final List<Integer> types;
    private final LatLng latLng;

    public a_2(CharSequence name, List<Integer> types, LatLng latLng) {
        this.name = name;
        this.types = types;
        this.latLng = latLng;
    }

    public CharSequence a() {
        return name;
    }

    public List<Integer> b() {
        return types;
    }

    public LatLng e() {
        return latLng;
    }
}
