/*
 * Row click callback for the stats details list. It finishes the activity with a result only when
 * CalendarDate.daysBetween, from the date in ReportBuilder.sessionStore to the day in j, is
 * positive.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarDate;

class StatsItemClickListener implements shared.views.recycler.SwipeHelper.b_2 {
    final StatsDetailsActivity activity;

    StatsItemClickListener(StatsDetailsActivity statsDetailsActivity) {
        this.activity = statsDetailsActivity;
    }

    @Override
    public void a(View view, int i, long j) {
        // j is narrowed to int to build the CalendarDate, while the intent gets the full long.
        if (((int) CalendarDate.daysBetween(new CalendarDate(ReportBuilder.sessionStore), new CalendarDate((int) j))) > 0) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_HEADER_ID_KEY", j);
            intent.putExtra("INTENT_POSITION_KEY", i);
            // -1 is Activity.RESULT_OK; the caller gets the header id and position.
            this.activity.setResult(-1, intent);
            this.activity.finish();
        }
    }
}
