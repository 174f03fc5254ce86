/*
 * Click listener that opens WeeklyReportFullActivity from the stats fragment with request code
 * 1005, so the result comes back to the fragment's onActivityResult.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

class OpenWeeklyReportListener
        implements android.view.View.OnClickListener {
    final StatsFragment statsFragment;

    OpenWeeklyReportListener(StatsFragment statsfragment)
    {
        statsFragment = statsfragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(statsFragment.getActivity(), WeeklyReportFullActivity.class);
        statsFragment.startActivityForResult(intent, 1005);
    }
}
