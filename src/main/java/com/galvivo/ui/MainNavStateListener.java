/*
 * Handles a tap-target overlay on the analytics screen. Click, long click and cancel all end the
 * same way: dismiss the overlay, move MainActivity's pager to the index its pager adapter returns
 * for 8, and set boolean preference 346 to false.
 */
package com.galvivo.ui;

import com.galvivo.activity.Preferences;
import com.getkeepsafe.taptargetview.TapTargetView;

class MainNavStateListener extends TapTargetView.Listener {

    MainNavStateListener(AnalyticsFragment analyticsfragment)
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
        // Cancel dismisses with false first, then shares the click path, which dismisses again
        // with true.
        alertdialogholder.dismiss(false);
        onTargetClick(alertdialogholder);
    }

    @Override
    public void onTargetClick(TapTargetView alertdialogholder)
    {
        alertdialogholder.dismiss(true);
        MainActivity mainactivity = (MainActivity)analyticsFragment.getActivity();
        mainactivity.viewPager.setCurrentItem(mainactivity.pagerAdapter.getPageIndex(8));
        Preferences.setBoolean(346, false);
    }

    final AnalyticsFragment analyticsFragment;
}
