// Stand-in for the legacy Play services PlaceLikelihood (obfuscated c_2; no longer shipped): a place and how likely
// the device is there. d = getPlace, c = getLikelihood.
package com.google.android.gms.location.places;

public class c_2 {
    private final a_2 place;
    private final float likelihood;

    public c_2(a_2 place, float likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public a_2 d() {
        return place;
    }

    public float c() {
        return likelihood;
    }
}
