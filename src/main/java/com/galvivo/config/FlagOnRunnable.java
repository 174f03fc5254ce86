/*
 * Sets the timeslot's forgotten flag to true, then runs the next action, so it can sit inside a
 * chain of steps.
 */
package com.galvivo.config;

class FlagOnRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    FlagOnRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {
            timeslot.forgotten = true;
            action.run();
    }
}
