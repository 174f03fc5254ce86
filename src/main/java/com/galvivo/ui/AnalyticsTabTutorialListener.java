/*
 * Tutorial step listener that, after the user taps, long-presses or cancels the current tap
 * target, dismisses it and chains a second hint on the tab at index 1 of the hosting activity's
 * tab layout. Cancel and long-click both route into onTargetClick, so every way out of this hint
 * leads to the same next hint, which is handled by a CoachPanelListener for the same fragment.
 */
package com.galvivo.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.galvivo.phonetime.R;

import com.galvivo.util.StringUtil;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

class AnalyticsTabTutorialListener extends TapTargetView.Listener {
    final CurrentFragment host;

    AnalyticsTabTutorialListener(CurrentFragment currentFragment) {
        this.host = currentFragment;
    }

    @Override
    public void onTargetCancel(TapTargetView targetView) {
        // Cancel first dismisses with false rather than true, then still advances to the next hint
        // through onTargetClick, which calls dismiss again.
        targetView.dismiss(false);
        onTargetClick(targetView);
    }

    @Override
    public void onTargetLongClick(TapTargetView targetView) {
        onTargetClick(targetView);
    }

    @Override
    public void onTargetClick(TapTargetView targetView) {
        targetView.dismiss(true);
        CurrentFragment currentFragment = this.host;
        // After this hint, point the user at the second tab
        if (currentFragment.getActivity() != null && !currentFragment.getActivity().isFinishing()) {
            // The activity is cast to MainActivity, so this listener only works while hosted
            // there; any other activity throws ClassCastException here.
            TabLayout.Tab tab = (TabLayout.Tab) ((MainActivity) currentFragment.getActivity()).tabLayout.getTabAt(1);
            View view = tab.getCustomView();
            // A tab without a custom view gets no second hint, and the tutorial chain simply
            // stops.
            if (view != null) {
                TapTarget tapTarget = TapTarget.forView(view, "", "Go to the analytics tab.");
                tapTarget.outerCircleColor(R.color.galvivo_purple);
                tapTarget.outerCircleAlpha(0.9f);
                // -1 as a packed ARGB int is opaque white.
                tapTarget.targetCircleColorInt(-1);
                tapTarget.titleTextSize(20);
                tapTarget.descriptionTextSize(16);
                StringUtil.applyTutorialStyle(tapTarget, -1, R.color.darker_grey, false, true);
                tapTarget.tintTarget(false);
                tapTarget.transparentTarget(true);
                tapTarget.targetRadius(60);
                TapTargetView.showFor(currentFragment.getActivity(), tapTarget, new CoachPanelListener(currentFragment));
            }
        }
    }
}
