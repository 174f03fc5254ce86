/*
 * Runs TimeslotUpdate.calculateContext on the held timeslot; no action is chained after it.
 */
package com.galvivo.config;

class StartRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    StartRunnable(TimeslotUpdate timeslot) {
        this.timeslot = timeslot;
    }
    @Override
    public void run() {
        TimeslotUpdate.calculateContext(timeslot);
    }
}
