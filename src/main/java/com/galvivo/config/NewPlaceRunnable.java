/*
 * Turns a timeslot's location suggestion into a stored place at the geolocated position, then runs
 * the continuation. The suggestion takes the geolocated coordinates, with accuracy fixed at 25 and
 * a weight ranked from geoAccuracy. Its label decides the name passed to PlaceCache.findOrInsert,
 * and a chosen room is carried over to the new place by its name.
 */
package com.galvivo.config;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.DataStore;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.timeslot.BaseTask;

class NewPlaceRunnable extends BaseTask {
    final TimeslotUpdate timeslot;
    final Runnable action;

    NewPlaceRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {

        LogRegistry.locationInputLog.log("- choosed new place");
        timeslot.locationSuggestion.latitude = timeslot.geoLatitude;
        timeslot.locationSuggestion.longitude = timeslot.geoLongitude;
        timeslot.locationSuggestion.accuracy = 25;
        timeslot.locationSuggestion.weight = Place.accuracyRank(timeslot.geoAccuracy);

        // the name is only kept when the label has text between parentheses
        int dpos0 = timeslot.locationSuggestion.placeName.indexOf("(");
        int dpos1 = timeslot.locationSuggestion.placeName.indexOf(")");

        // Examples: Cafe (Main St) yields Main St, so the full label is kept as the name. A label
        // with no closing parenthesis yields an empty string, so the name is null.
        String address = (dpos1 <= dpos0) ? "" : timeslot.locationSuggestion.placeName.substring(dpos0 + 1, dpos1);
        if ((address == null)||(address.isEmpty())) {
            timeslot.locationSuggestion.extraMessage = null;
        } else {
            timeslot.locationSuggestion.extraMessage = timeslot.locationSuggestion.placeName;
        }

        // Reads the source ids of currentPlace before currentPlace is replaced by the place just
        // found or inserted.
        timeslot.currentPlaceId = PlaceCache.findOrInsert(timeslot.locationSuggestion.extraMessage, timeslot.locationSuggestion.latitude, timeslot.locationSuggestion.longitude, timeslot.geoAccuracy, timeslot.currentPlace.foursquareId, timeslot.currentPlace.foursquareCategory, timeslot.currentPlace.sourceId);
        timeslot.currentPlace = PlaceCache.getById(timeslot.currentPlaceId);

        if (timeslot.currentRoomId != 0) {
            NameRecord current = DataStore.getRoom(timeslot.currentRoomId);
            // Looks up or creates a room with the old room's name under the new place id, so the
            // timeslot keeps a room of the same name.
            timeslot.currentRoomId = DataStore.findOrCreateNewRoomId(timeslot.currentPlaceId, current.name);
        }

        action.run();
    }

}
