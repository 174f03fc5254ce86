/*
 * Opens statistics details for one category of a weekly report. The category id and the report are
 * captured when the listener is created. The filter type is fixed at 1 and the activity extra at
 * 0.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.timeslot.WeeklyReport;

class WeeklyDetailsClickListener implements View.OnClickListener {
    final WeeklyReportFullActivity activity;
    final long categoryId;
    final WeeklyReport period;

    WeeklyDetailsClickListener(WeeklyReportFullActivity weeklyReportFullActivity, long j, WeeklyReport weeklyReport) {
        this.activity = weeklyReportFullActivity;
        this.categoryId = j;
        this.period = weeklyReport;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, StatsDetailsActivity.class);
        intent.putExtra("filter_type", 1);
        intent.putExtra("category", this.categoryId);
        intent.putExtra("activity", 0);
        // Only the report's start date is sent, as separate year, month and day ints. Its end date
        // is not passed.
        intent.putExtra("year_start", this.period.fromDate.year);
        intent.putExtra("month_start", this.period.fromDate.month);
        intent.putExtra("day_start", this.period.fromDate.day);
        this.activity.startActivity(intent);
    }
}
