/*
 * Moves the coach tutorial on after its highlight: click, long click and cancel all reach
 * onTargetClick, which dismisses the highlight, switches the main pager and shows the floating
 * button tutorial.
 */
package com.galvivo.ui;

class CoachFragmentStateListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    final CoachFragment fragment;

    CoachFragmentStateListener(CoachFragment coachFragment) {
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
        // The position comes from pagerAdapter.getPageIndex(8), not from a fixed index.
        mainActivity.viewPager.setCurrentItem(mainActivity.pagerAdapter.getPageIndex(8));
        CoachFragment.showFabTutorial(this.fragment);
    }
}
