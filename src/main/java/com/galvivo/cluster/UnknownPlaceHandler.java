/*
 * Inserts a new unconfirmed place at the given position with the given type, without looking for a
 * same-named cached place. It then maps the place, reports it to PlaceTracker, records the scan
 * under tag 10 and enters fast save. Running it twice with the same name creates two places.
 */
package com.galvivo.cluster;

import com.galvivo.model.Place;

final class UnknownPlaceHandler implements Runnable
{
  final String name;
  final double latitude;
  final double longitude;
  final double radius;
  final int placeType;

  UnknownPlaceHandler(String name, double latitude, double longitude, double radius, int placeType)
  {
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.placeType = placeType;
  }

  @Override
  public void run()
  {
    Place newPlace = new Place(this.name);
    newPlace.name = this.name;

    newPlace.latitude = this.latitude;
    newPlace.longitude = this.longitude;

    newPlace.rooms = 0;
    newPlace.radius = 25;
    // The weight comes from the accuracy rank of the measured radius; the place radius itself is
    // fixed at 25.
    newPlace.weight = Place.accuracyRank((float)this.radius);

    newPlace.confirmed = false;
    newPlace.type = this.placeType;

    newPlace.setTimestampCheck(com.galvivo.config.DebugLog.getScanTime());

    long existingId = com.galvivo.activity.PlaceCache.insert(newPlace);
    com.galvivo.config.PlaceLookup.assignCachedMap(existingId);

    com.galvivo.config.PlaceTracker.onPlaceUpdate(existingId, 0L, 0.5F, com.galvivo.config.StabilityTracker.getStableSince(), 
      "Unknown place : " + this.name);
    FastSaveManager.recordScan(com.galvivo.config.DebugLog.currentScan, existingId, 0L, 10);
    FastSaveManager.enterFastSave(existingId, 0L);

    // Cleared last, as in the provider handlers.
    com.galvivo.config.StabilityTracker.stableNotified = false;
  }
}
