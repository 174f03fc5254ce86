/*
 * Handles a tap-target tutorial overlay on the analytics screen. Long click and cancel both route
 * into onTargetClick, which dismisses the overlay, sends MainActivity to its current page and sets
 * boolean preference 346 to false.
 */
package com.galvivo.ui;

import com.getkeepsafe.taptargetview.TapTargetView;

class AnalyticsStateListener extends TapTargetView.Listener {

    AnalyticsStateListener(AnalyticsFragment analyticsfragment)
    {
        analyticsFragment = analyticsfragment;
    }

    @Override
    public void onTargetLongClick(TapTargetView alertdialogholder)
    {
        onTargetClick(alertdialogholder);
    }

    @Override
    public void onTargetCancel(TapTargetView alertdialogholder)
    {
        // Cancel first dismisses with false, then reuses the click handling, which calls
        // dismiss(true) on the same view.
        alertdialogholder.dismiss(false);
        onTargetClick(alertdialogholder);
    }

    @Override
    public void onTargetClick(TapTargetView alertdialogholder)
    {
        alertdialogholder.dismiss(true);
        MainActivity mainactivity = (MainActivity)analyticsFragment.getActivity();
        mainactivity.goToCurrentPage();
        com.galvivo.activity.Preferences.setBoolean(346, false);
    }

    final AnalyticsFragment analyticsFragment;
}
