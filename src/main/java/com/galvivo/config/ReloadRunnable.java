/*
 * Reruns TimeslotUpdate.updateLocationData on the held timeslot; no action is chained after it.
 */
package com.galvivo.config;

class ReloadRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    ReloadRunnable(TimeslotUpdate timeslot) {
        this.timeslot = timeslot;
    }
    @Override
    public void run() {
        TimeslotUpdate.updateLocationData(timeslot);
    }
}
