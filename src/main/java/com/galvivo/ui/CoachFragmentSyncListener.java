/*
 * Ends a tutorial chain: click, long click and cancel all reach onTargetClick, which dismisses the
 * highlight, switches the main pager and sets preference 347 to false.
 */
package com.galvivo.ui;

import com.galvivo.activity.Preferences;

class CoachFragmentSyncListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    final CoachFragment fragment;

    CoachFragmentSyncListener(CoachFragment coachFragment) {
        this.fragment = coachFragment;
    }

    @Override
    public void onTargetLongClick(com.getkeepsafe.taptargetview.TapTargetView alertDialogHolder) {
        onTargetClick(alertDialogHolder);
    }

    @Override
    public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView alertDialogHolder) {
        alertDialogHolder.dismiss(false);
        onTargetClick(alertDialogHolder);
    }

    @Override
    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView alertDialogHolder) {
        alertDialogHolder.dismiss(true);
        // The cast requires the fragment to be attached to a MainActivity; otherwise it throws.
        MainActivity mainActivity = (MainActivity) this.fragment.getActivity();
        // The position comes from pagerAdapter.getPageIndex(7), not from a fixed index.
        mainActivity.viewPager.setCurrentItem(mainActivity.pagerAdapter.getPageIndex(7));
        Preferences.setBoolean(347, false);
    }
}
