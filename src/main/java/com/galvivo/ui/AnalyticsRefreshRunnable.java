/*
 * Runnable that, when run, calls notifyDataSetChanged on the given AnalyticsFragment's adapter so
 * its list redraws from current data.
 */
package com.galvivo.ui;

class AnalyticsRefreshRunnable implements java.lang.Runnable {

    AnalyticsRefreshRunnable(AnalyticsFragment analyticsfragment)
    {
        analyticsFragment = analyticsfragment;
    }

    @Override
    public void run()
    {
        analyticsFragment.adapter.notifyDataSetChanged();
    }

    final AnalyticsFragment analyticsFragment;
}
