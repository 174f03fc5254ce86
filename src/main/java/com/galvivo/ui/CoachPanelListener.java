/*
 * Handles the coach-mark overlay from TapTargetView so that a click, a long click and a cancel all
 * end in onTargetClick. That method dismisses the overlay, may switch the main pager, and clears
 * boolean preference 345.
 */
package com.galvivo.ui;

import com.galvivo.activity.Preferences;

class CoachPanelListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    final CurrentFragment fragment;

    CoachPanelListener(CurrentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTargetLongClick(com.getkeepsafe.taptargetview.TapTargetView dialog) {
        onTargetClick(dialog);
    }

    @Override
    public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView dialog) {
        dialog.dismiss(false);
        onTargetClick(dialog);
    }

    @Override
    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView dialog) {
        dialog.dismiss(true);
        // The pager jump happens only while the coach hint flag is still false. The cast assumes
        // the fragment is attached to a MainActivity.
        if (!CoachFragment.coachHintShown) {
            MainActivity mainActivity = (MainActivity) fragment.getActivity();
            mainActivity.viewPager.setCurrentItem(mainActivity.pagerAdapter.getPageIndex(7));
        }
        Preferences.setBoolean(345, false);
    }
}
