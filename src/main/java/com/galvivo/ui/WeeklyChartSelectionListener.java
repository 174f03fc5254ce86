package com.galvivo.ui;

import com.github.mikephil.charting.data.Entry;

import d.d.b.a.e.d_2;
import d.d.b.a.g.c_2;

/**
 * Forwards a chart selection to pieChart.K() only when that is non-null. b() does nothing.
 */
class WeeklyChartSelectionListener implements c_2 {
    final WeeklyReportFullActivity activity;

    WeeklyChartSelectionListener(WeeklyReportFullActivity weeklyReportFullActivity) {
        this.activity = weeklyReportFullActivity;
    }

    @Override
    public void a(Entry entry, d_2 selection) {
        if (this.activity.pieChart.K() != null) {
            this.activity.pieChart.K().a(entry, selection);
        }
    }

    @Override
    public void b() {
    }
}
