/*
 * Runnable that lets the CoachFragment's floating button visibility check be posted and run later.
 */
package com.galvivo.ui;

class CoachFragmentReloadTask implements Runnable {
    final CoachFragment fragment;

    CoachFragmentReloadTask(CoachFragment coachFragment) {
        this.fragment = coachFragment;
    }

    @Override
    public void run() {
        this.fragment.updateFabVisibility();
    }
}
