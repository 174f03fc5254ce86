/*
 * Runnable that lets a refresh of the CoachFragment's adapter, through notifyDataSetChanged, be
 * posted and run later.
 */
package com.galvivo.ui;

class CoachFragmentRefreshTask implements Runnable {
    final CoachFragment fragment;

    CoachFragmentRefreshTask(CoachFragment coachFragment) {
        this.fragment = coachFragment;
    }

    @Override
    public void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}
