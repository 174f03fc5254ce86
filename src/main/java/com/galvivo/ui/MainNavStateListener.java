package com.galvivo.ui;

import com.galvivo.activity.Preferences;
import d.c.a.AlertDialogHolder;

/**
 * Same as the analytics tip listener, but moves the pager to the page for key 8 instead of the
 * current page.
 */
class MainNavStateListener extends AlertDialogHolder.ScreenStateAdapter {

    MainNavStateListener(AnalyticsFragment analyticsfragment)
    {
        analyticsFragment = analyticsfragment;
    }

    @Override
    public void onActive(AlertDialogHolder alertdialogholder)
    {
        onUpdate(alertdialogholder);
    }

    @Override
    public void onInactive(AlertDialogHolder alertdialogholder)
    {
        alertdialogholder.setActive(false);
        onUpdate(alertdialogholder);
    }

    @Override
    public void onUpdate(AlertDialogHolder alertdialogholder)
    {
        // Every callback ends here, leaving the holder active and flag 346 cleared.
        alertdialogholder.setActive(true);
        // The host must be a MainActivity, or the cast throws ClassCastException.
        MainActivity mainactivity = (MainActivity)analyticsFragment.getActivity();
        mainactivity.viewPager.setCurrentItem(mainactivity.pagerAdapter.pageIndexFor(8));
        Preferences.setBoolean(346, false);
    }

    final AnalyticsFragment analyticsFragment;
}
