/*
 * Sets the timeslot's forgotten flag to false, then runs the next action, so it can sit inside a
 * chain of steps.
 */
package com.galvivo.config;

class FlagOffRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    FlagOffRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {
            timeslot.forgotten = false;
            action.run();
    }
}
