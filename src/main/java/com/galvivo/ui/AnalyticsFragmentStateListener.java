/*
 * Runs the step after the analytics tab highlight. Click, long click and cancel all end in
 * onTargetClick, which dismisses the highlight and then shows the timeline tab tutorial if
 * CoachFragment.coachHintShown is set, or the coach tab tutorial otherwise.
 */
package com.galvivo.ui;

class AnalyticsFragmentStateListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    final AnalyticsFragment fragment;

    AnalyticsFragmentStateListener(AnalyticsFragment analyticsFragment) {
        this.fragment = analyticsFragment;
    }

    @Override
    public void onTargetLongClick(com.getkeepsafe.taptargetview.TapTargetView alertDialogHolder) {
        onTargetClick(alertDialogHolder);
    }

    @Override
    public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView alertDialogHolder) {
        // Cancel first dismisses with false, and onTargetClick then dismisses again with true
        // before moving on.
        alertDialogHolder.dismiss(false);
        onTargetClick(alertDialogHolder);
    }

    @Override
    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView alertDialogHolder) {
        alertDialogHolder.dismiss(true);
        if (CoachFragment.coachHintShown) {
            AnalyticsFragment.showTimelineTabTutorial(this.fragment);
        } else {
            AnalyticsFragment.showCoachTabTutorial(this.fragment);
        }
    }
}
