package com.galvivo.ui;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Forwards a chart selection to the pie chart's marker only when it has one. onNothingSelected does nothing.
 */
class WeeklyChartSelectionListener implements OnChartValueSelectedListener {
    final WeeklyReportFullActivity activity;

    WeeklyChartSelectionListener(WeeklyReportFullActivity weeklyReportFullActivity) {
        this.activity = weeklyReportFullActivity;
    }

    @Override
    public void onValueSelected(Entry entry, Highlight selection) {
        if (this.activity.pieChart.getMarker() != null) {
            this.activity.pieChart.getMarker().refreshContent(entry, selection);
        }
    }

    @Override
    public void onNothingSelected() {
    }
}
