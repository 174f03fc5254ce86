package com.galvivo.config;

import com.galvivo.logging.LogRegistry;

/**
 * Confirms the current location without changing anything, then runs the next step.
 */
class ConfirmRunnable implements Runnable {
    final Runnable action;

    /**
     * The timeslot argument is ignored; only the next step is kept.
     */
    ConfirmRunnable(TimeslotUpdate timeslot, Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {

        LogRegistry.locationInputLog.log("- choosed confirm");

        action.run();
    }

}
