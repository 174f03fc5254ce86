/*
 * Sets the timeslot's currentContext flag to true, then runs the next action, so it can sit inside
 * a chain of steps.
 */
package com.galvivo.config;

class EnableRunnable implements Runnable {
    final TimeslotUpdate timeslot;
    final Runnable action;

    EnableRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.timeslot = timeslot;
        this.action = action;
    }

    @Override
    public void run() {
            timeslot.currentContext = true;
            action.run();
    }
}
