/*
 * Holds a place id. updatePlace fires a "place" change from the old id to the new one, which the
 * support skips when both are equal, while setPlaceId stores the id without notifying.
 */
package com.galvivo.state;

public class PlaceTracker extends NotifyingBase {


    public void setPlaceId(long placeId) {
        this.placeId = placeId;
    }

    private long placeId;

    public void updatePlace(long newPlaceId) {
       long prev = placeId;
       placeId = newPlaceId;
       fireObjectChange("place", prev, newPlaceId);
    }


}
