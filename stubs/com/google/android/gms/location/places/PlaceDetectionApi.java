// Stand-in for the legacy Play services PlaceDetectionApi (no longer shipped): asks for the places at the device.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface PlaceDetectionApi {
    /** filter is the legacy PlaceFilter; callers pass null. */
    PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter);
}
