/*
 * Runnable that sets the fragment's period spinner back to its first entry, at position 0.
 */
package com.galvivo.ui;

class ResetSpinnerRunnable implements Runnable {

    final MapFragment2 fragment;

    ResetSpinnerRunnable(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.periodSpinner.setSelection(0);
    }
}
