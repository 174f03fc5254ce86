/*
 * Logs the move choice and copies the timeslot's geolocated coordinates into its location
 * suggestion, leaving the suggestion's other fields as they are. Then it runs the continuation.
 */
package com.galvivo.config;

import com.galvivo.logging.LogRegistry;

class MoveRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    MoveRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {

        LogRegistry.locationInputLog.log("- choosed move");
        timeslot.locationSuggestion.latitude = timeslot.geoLatitude;
        timeslot.locationSuggestion.longitude = timeslot.geoLongitude;

        action.run();
    }

}
