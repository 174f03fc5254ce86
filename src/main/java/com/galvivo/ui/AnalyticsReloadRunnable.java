/*
 * Runnable that, when run, asks the given AnalyticsFragment to recompute whether its floating
 * action button is shown.
 */
package com.galvivo.ui;

class AnalyticsReloadRunnable implements java.lang.Runnable {

    AnalyticsReloadRunnable(AnalyticsFragment analyticsfragment)
    {
        analyticsFragment = analyticsfragment;
    }

    @Override
    public void run()
    {
        analyticsFragment.updateFabVisibility();
    }

    final AnalyticsFragment analyticsFragment;
}
