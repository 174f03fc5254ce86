// Stand-in for the legacy Play services PlaceLikelihood (no longer shipped): a place and how likely the device is there.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {
    Place getPlace();

    float getLikelihood();
}
