/*
 * Looks up the best known place for a location and its accuracy radius. A named place within
 * maxTime of the measured point, or any named place when TutorialStatus.flagD is set, is handed to
 * a place handler posted on the main thread; otherwise PlaceDetector.createUnknownPlace runs with
 * the same location and whatever place the lookup returned, possibly null.
 */
package com.galvivo.cluster;

import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.PlaceLookup;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Place;
import com.galvivo.core.AppComponents;

final class ScanLocationTask implements Runnable {

  final double latitude;
  final double longitude;
  final double accuracy;
  final double minAccuracy;
  final double maxAccuracy;
  final long maxTime;

  ScanLocationTask(
      double latitude, double longitude, double accuracy, double minAccuracy, double maxAccuracy,
      long maxTime) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.minAccuracy = minAccuracy;
    this.maxAccuracy = maxAccuracy;
    this.maxTime = maxTime;
  }

  @Override
  public void run() {
    // Stays 0 when no place is found.
    long time = 0;
    Place place = PlaceLookup.getFoursquareBest(latitude, longitude, accuracy);

    if (place != null) {

      // Distance from the point given by minAccuracy and maxAccuracy to the place, compared
      // against maxTime below.
      time = GeneralUtils.distanceMeters(minAccuracy, maxAccuracy,
          place.latitude, place.longitude);
      AppComponents.errorLogger
          .log("Place found with foursquare, distance " + time);
      AppComponents.errorLogger.log(
          "Old accuracy : " + accuracy);

    } else {
      AppComponents.errorLogger
          .log("No place found with foursquare, but place required at location. radius " +
              accuracy);

    }
    if (place != null && place.name != null) {
      // A return here skips creating an unknown place.
      if (time <= maxTime || TutorialStatus.flagD) {
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(
            new FoursquarePlaceHandler(place, latitude, longitude, accuracy), 0);
        return;
      }
    }
    // Reached when nothing was found, the place has no name or it is beyond maxTime.
    PlaceDetector.createUnknownPlace(latitude, longitude, accuracy, place);
  }

}
