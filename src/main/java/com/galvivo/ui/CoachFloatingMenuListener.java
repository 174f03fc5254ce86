/*
 * Handles the tutorial highlight on the coach tab's floating menu. Click, long click and cancel
 * all end in onTargetClick, which dismisses the highlight and opens the assistant floating menu
 * with animation.
 */
package com.galvivo.ui;

import com.galvivo.activity.Preferences;

class CoachFloatingMenuListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    final CoachFragment fragment;

    CoachFloatingMenuListener(CoachFragment coachFragment) {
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
        this.fragment.assistantFloatingMenu.open(true);
        // Once AnalyticsFragment.tutorialShown is set, the chain ends by setting preference 347 to
        // false; until then it continues with the analytics tab tutorial.
        if (AnalyticsFragment.tutorialShown) {
            Preferences.setBoolean(347, false);
        } else {
            CoachFragment.showAnalyticsTabTutorial(this.fragment);
        }
    }
}
