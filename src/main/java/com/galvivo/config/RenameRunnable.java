/*
 * Logs the rename choice, then calls DataMaintenance.mergeRooms with the suggestion's
 * nearbyPlaceId, the timeslot's currentPlaceId and null, before running the continuation.
 */
package com.galvivo.config;

import com.galvivo.activity.DataMaintenance;
import com.galvivo.logging.LogRegistry;

class RenameRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    RenameRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {

        LogRegistry.locationInputLog.log("- choosed rename");
        DataMaintenance.mergeRooms(timeslot.locationSuggestion.nearbyPlaceId, timeslot.currentPlaceId, null);

        action.run();
    }

}
