/*
 * Runnable that only calls TutorialFragment.checkGeolocation on its owner, so the check can be
 * posted or scheduled.
 */
package com.galvivo.ui.tutorial;

class LocationRecheckRunnable implements Runnable {
    final TutorialFragment owner;

    LocationRecheckRunnable(TutorialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TutorialFragment.checkGeolocation(owner);
    }
}
