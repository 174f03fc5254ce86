/*
 * Recomputes the held timeslot's location data through
 * TimeslotUpdate.calculateUpdateLocationDataGeoloc; no action follows.
 */
package com.galvivo.config;

class RefreshRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    RefreshRunnable(TimeslotUpdate timeslot) {
        this.timeslot = timeslot;
    }
    @Override
    public void run() {
        TimeslotUpdate.calculateUpdateLocationDataGeoloc(timeslot);
    }
}
