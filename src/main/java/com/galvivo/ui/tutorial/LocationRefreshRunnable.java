/*
 * Runnable whose run method only calls TutorialFragment.checkGeolocation on the owner fragment.
 */
package com.galvivo.ui.tutorial;

class LocationRefreshRunnable implements Runnable {
    final TutorialFragment owner;

    LocationRefreshRunnable(TutorialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TutorialFragment.checkGeolocation(owner);
    }
}
