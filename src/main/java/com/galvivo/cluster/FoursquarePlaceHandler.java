/*
 * Resolves a place reported by an external provider into a cached place id, then makes it the
 * tracked place. `run` reuses the cached id for the same name only when that place lies near the
 * measured position. Otherwise it inserts a new unconfirmed place that blends the provider's and
 * the measured coordinates. It then maps the place, reports it to PlaceTracker, records the scan
 * and enters fast save. Last, if the current episode's activity is the current calendar event's
 * activity and has no group, that activity is merged into the group tied to the place's category.
 * Every path ends by clearing StabilityTracker.stableNotified.
 */
package com.galvivo.cluster;

import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;

final class FoursquarePlaceHandler implements Runnable
{
  /**
   * The provider's result; its name, coordinates, id and category feed the cache lookup and the
   * new place.
   */
  final Place place;
  final double latitude;
  final double longitude;
  /**
   * Measured accuracy radius in meters; it sets the reuse distance and the new place's weight.
   */
  final double radius;

  FoursquarePlaceHandler(Place place, double latitude, double longitude, double radius)
  {
    this.place = place;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
  }

  @Override
  public void run()
  {
    long existingId = com.galvivo.activity.PlaceCache.idOf(this.place.name);
    if (existingId != 0L) {
      Place existingPlace = com.galvivo.activity.PlaceCache.getById(existingId);
      if (existingPlace != null)
      {
        double existingDistance = com.galvivo.core.GeneralUtils.distanceMeters(existingPlace.latitude, existingPlace.longitude, this.latitude, this.longitude);
        // A cached place with the same name is kept only within twice the sum of both radii. With
        // a cached radius of 25 and a measured radius of 30, the limit is 110 m, so a match 150 m
        // away is dropped and a new place is created.
        if (existingDistance > (existingPlace.radius + this.radius) * 2.0) {
          existingId = 0L;
        }
      }
    }

    if (existingId == 0L) {
      Place newPlace = new Place(this.place.name);
      newPlace.name = this.place.name;

      // weight the provider's coordinates 3:1 against the measured position
      newPlace.latitude = ((this.place.latitude * 3.0D + this.latitude) / 4.0D);
      // For example, a provider latitude of 10.0 and a measured 10.4 give (30.0 + 10.4) / 4 =
      // 10.1.
      newPlace.longitude = ((this.place.longitude * 3.0D + this.longitude) / 4.0D);

      newPlace.rooms = 0;
      newPlace.radius = 25;
      // The weight comes from the accuracy rank of the measured radius, while the place radius is
      // fixed at 25 whatever the accuracy.
      newPlace.weight = Place.accuracyRank((float)this.radius);

      newPlace.confirmed = false;
      newPlace.type = 5;

      newPlace.foursquareId = this.place.foursquareId;
      newPlace.foursquareCategory = this.place.foursquareCategory;

      // Stores the value the category lookup returns for the current time.
      newPlace.timestampSync = com.galvivo.activity2.Timeslots.findActivityValueNow(this.place.foursquareCategory, false, false);

      newPlace.setTimestampCheck(com.galvivo.config.DebugLog.getScanTime());

      existingId = com.galvivo.activity.PlaceCache.insert(newPlace);
    }

    com.galvivo.config.PlaceLookup.assignCachedMap(existingId);

    // The distance between the measured position and the provider's coordinates is used only in
    // the log text below.
    long distance = com.galvivo.core.GeneralUtils.distanceMeters(this.latitude, this.longitude, this.place.latitude, this.place.longitude);

    com.galvivo.config.PlaceTracker.onPlaceUpdate(existingId, 0L, 0.5F, com.galvivo.config.StabilityTracker.getStableSince(), 
      "Foursquare place : " + this.place.name + " (" + distance + "m)");
    // Tag 6 marks this source; the other handlers use 13 and 10.
    FastSaveManager.recordScan(com.galvivo.config.DebugLog.currentScan, existingId, 0L, 6);
    FastSaveManager.enterFastSave(existingId, 0L);

    Episode episode = com.galvivo.activity2.ActivityDispatcher.current;
    boolean hasCurrentEpisode = (episode != null) && (episode.placeId != 0L);

    // The merge is only tried for a categorized place while an episode with a place is current.
    if ((this.place.foursquareCategory != null) && (hasCurrentEpisode))
    {
      CalendarEventInstance event = com.galvivo.config.CalendarStatus.currentEvent;
      // Requires that the calendar event's activity is the episode's activity and that this
      // activity is not yet in a group.
      if ((event != null) && (event.getActivityId() == episode.activityId) && 
        (com.galvivo.activity.ActivityCache.getGroupId(episode.activityId) == 0L))
      {
        com.galvivo.activity.ActivityCache.getKey(episode.activityId);

        long placeActivityId = com.galvivo.activity2.Timeslots.findActivityValueNow(this.place.foursquareCategory, false, false);
        long placeGroupId = com.galvivo.activity.ActivityCache.getGroupId(placeActivityId);
        // A zero group id means the category has no grouped activity, so nothing is merged and
        // control falls through to the final flag reset.
        if (placeGroupId != 0L) {
          com.galvivo.activity.DataStore.getCategoryName(placeGroupId);

          // The episode's activity joins the group; the flag is cleared before the early return so
          // both exits leave it false.
          com.galvivo.activity.DataMaintenance.mergeActivity(episode.activityId, placeGroupId, true, null);

          com.galvivo.config.StabilityTracker.stableNotified = false;
          return;
        }
      }
      else {
        com.galvivo.activity.ActivityCache.getGroupId(episode.activityId);
      }
    }

    com.galvivo.config.StabilityTracker.stableNotified = false;
  }
}
