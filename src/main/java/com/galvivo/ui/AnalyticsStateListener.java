package com.galvivo.ui;

import d.c.a.AlertDialogHolder;

/**
 * On any tip dialog state change, returns to the current page and clears preference flag 346.
 */
class AnalyticsStateListener extends AlertDialogHolder.ScreenStateAdapter {

    AnalyticsStateListener(AnalyticsFragment analyticsfragment)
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
        // All three callbacks end here, so the holder is always left active.
        alertdialogholder.setActive(true);
        // The host must be a MainActivity, or the cast throws ClassCastException.
        MainActivity mainactivity = (MainActivity)analyticsFragment.getActivity();
        mainactivity.goToCurrentPage();
        com.galvivo.activity.Preferences.setBoolean(346, false);
    }

    final AnalyticsFragment analyticsFragment;
}
