/*
 * Handles the result of a place search by turning an accepted place into a tracked cached place,
 * or into an unknown place when it is rejected. A result is accepted only when it is non-null, has
 * a name and lies within maxDistance of the search point, unless the tutorial flag accepts any
 * distance. Accepted places follow the same rules as the other provider handler: a same-named
 * cached place is reused only if it is near, otherwise a blended, unconfirmed place is inserted.
 * The place is then reported to PlaceTracker and fast save is entered. Lookups here go by sourceId
 * at the current time and zone offset instead of by category, and no cached map is assigned.
 */
package com.galvivo.cluster;

import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;

final class GooglePlaceHandler implements com.galvivo.config.PlaceRepository.OnPlaceListener
{
  /**
   * The point the search was made from; acceptance distance is measured from here, not from the
   * measured position.
   */
  final double searchLatitude;
  final double searchLongitude;
  final long maxDistance;
  final double latitude;
  final double longitude;
  final double radius;

  GooglePlaceHandler(double searchLatitude, double searchLongitude, long maxDistance, double latitude, double longitude, double radius)
  {
    this.searchLatitude = searchLatitude;
    this.searchLongitude = searchLongitude;
    this.maxDistance = maxDistance;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
  }

  @Override
  public void onPlaceResult(Place place)
  {
    // Stays 0 for a null place; the null test below still routes that case to the unknown-place
    // path.
    long distance = 0L;
    if (place != null) {
      distance = com.galvivo.core.GeneralUtils.distanceMeters(this.searchLatitude, this.searchLongitude, place.latitude, place.longitude);
    }

    // For example, with maxDistance 200, a place 250 m from the search point is rejected unless
    // acceptAnyDistance is set.
    if ((place != null) && (place.name != null) && ((distance <= this.maxDistance) || (com.galvivo.core.TutorialStatus.acceptAnyDistance)))
    {
      double latitude = this.latitude;double longitude = this.longitude;
      double radius = this.radius;
      long existingId = com.galvivo.activity.PlaceCache.idOf(place.name);
      if (existingId != 0L) {
        Place existingPlace = com.galvivo.activity.PlaceCache.getById(existingId);
        if (existingPlace != null)
        {
          double existingDistance = com.galvivo.core.GeneralUtils.distanceMeters(existingPlace.latitude, existingPlace.longitude, latitude, longitude);
          // Reuse needs the cached place within twice the sum of both radii; with radii 25 and 40
          // the limit is 130 m.
          if (existingDistance > (existingPlace.radius + radius) * 2.0) {
            existingId = 0L;
          }
        }
      }

      if (existingId == 0L) {
        Place newPlace = new Place(place.name);
        newPlace.name = place.name;

        // weight the provider's coordinates 3:1 against the measured position
        newPlace.latitude = ((place.latitude * 3.0D + latitude) / 4.0D);
        // A provider longitude of 2.0 and a measured 2.4 give (6.0 + 2.4) / 4 = 2.1, three parts
        // provider to one part measured.
        newPlace.longitude = ((place.longitude * 3.0D + longitude) / 4.0D);

        newPlace.rooms = 0;
        newPlace.radius = 25;
        newPlace.weight = Place.accuracyRank((float)radius);

        newPlace.confirmed = false;
        newPlace.type = 5;

        newPlace.sourceId = place.sourceId;

        // Keyed by the place's sourceId at the current time in the report zone offset, rather than
        // by a category name.
        newPlace.timestampSync = com.galvivo.activity2.Timeslots.findActivityValueById(place.sourceId, System.currentTimeMillis(), ReportBuilder.zoneOffset, false, false);

        newPlace.setTimestampCheck(com.galvivo.config.DebugLog.getScanTime());

        existingId = com.galvivo.activity.PlaceCache.insert(newPlace);
      }

      // Distance from the measured position to the provider's point, shown only in the log
      // message.
      long centerDistance = com.galvivo.core.GeneralUtils.distanceMeters(latitude, longitude, place.latitude, place.longitude);

      com.galvivo.config.PlaceTracker.onPlaceUpdate(existingId, 0L, 0.5F, com.galvivo.config.StabilityTracker.getStableSince(), 
        "Gogle place : " + place.name + " (" + centerDistance + "m)");
      // Tag 13 marks this source; the other handlers use 6 and 10.
      FastSaveManager.recordScan(com.galvivo.config.DebugLog.currentScan, existingId, 0L, 13);
      FastSaveManager.enterFastSave(existingId, 0L);

      Episode episode = com.galvivo.activity2.ActivityDispatcher.current;
      boolean hasCurrentEpisode = (episode != null) && (episode.placeId != 0L);

      // A sourceId of 0 gives no lookup key, so the calendar merge is skipped.
      if ((place.sourceId != 0) && (hasCurrentEpisode))
      {
        CalendarEventInstance event = com.galvivo.config.CalendarStatus.currentEvent;
        if ((event != null) && (event.getActivityId() == episode.activityId) && 
          (com.galvivo.activity.ActivityCache.getGroupId(episode.activityId) == 0L))
        {
          com.galvivo.activity.ActivityCache.getKey(episode.activityId);

          long placeActivityId = com.galvivo.activity2.Timeslots.findActivityValueById(place.sourceId, System.currentTimeMillis(), ReportBuilder.zoneOffset, false, false);
          long placeGroupId = com.galvivo.activity.ActivityCache.getGroupId(placeActivityId);
          // Only a grouped activity for the place triggers the merge; the flag is cleared before
          // the early return, matching the normal exit.
          if (placeGroupId != 0L)
          {
            com.galvivo.activity.DataStore.getCategoryName(placeGroupId);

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
    else
    {
      // Receives the measured position and radius, with a place that may be null or nameless.
      PlaceDetector.createUnknownPlace(this.latitude, this.longitude, this.radius, place);
    }
  }
}
