/*
 * Keeps the screen-on threshold chart in step with its seek bar. Each progress change updates the
 * number label and redraws the chart with a single limit line at that value. The value is stored
 * as integer preference 322 only when the user lets go of the bar.
 */
package com.galvivo.ui;

import android.widget.SeekBar;

import com.galvivo.activity.Preferences;

import com.github.mikephil.charting.components.LimitLine;

class ScreenOnSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ConcentrationActivity activity;

    ScreenOnSeekBarListener(ConcentrationActivity concentrationActivity) {
        this.activity = concentrationActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        ConcentrationActivity concentrationActivity = this.activity;
        // The value is read from the activity's seek bar rather than the callback argument. Both
        // give the same progress here.
        concentrationActivity.textViewSeekBarScreenOn.setText(String.valueOf(concentrationActivity.seekBarScreenOn.getProgress()));
        LimitLine limitLine = new LimitLine(this.activity.seekBarScreenOn.getProgress());
        limitLine.setLineColor(Dimens2.chartLimitLineColor);
        limitLine.setLineWidth(3.0f);
        // Clearing the old lines first leaves exactly one threshold line on the left axis.
        this.activity.barChartScreenOn.getAxisLeft().removeAllLimitLines();
        this.activity.barChartScreenOn.getAxisLeft().addLimitLine(limitLine);
        // The chart only redraws after an invalidate.
        this.activity.barChartScreenOn.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving on release means a single preference write per drag rather than one per step.
        Preferences.setInt(322, this.activity.seekBarScreenOn.getProgress());
    }
}
