/*
 * Maps seek bar progress to a daily phone-time limit of zero to four hours. While the user drags,
 * it previews the limit as text and as a chart limit line. The value is saved under preference key
 * 319 only when the drag ends.
 */
package com.galvivo.ui;

import android.widget.SeekBar;

import com.galvivo.activity.Preferences;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.AppComponents;
import com.github.mikephil.charting.components.LimitLine;

class ConcentrationSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ConcentrationActivity activity;
    final int maxProgress;

    ConcentrationSeekBarListener(ConcentrationActivity a) {
        this.activity = a;
        // The max is read once here, so the bar's max must already be set when this listener is
        // built.
        this.maxProgress = a.seekBarTimeSpent.getMax();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The full seek bar range maps onto 0..4 hours in milliseconds
        long timespent = Math.round((((double) progress) / (((double) this.maxProgress) * 1.0d)) * 14400000.0d);
        // For example, progress 30 of max 120 gives 0.25 * 14,400,000 = 3,600,000 ms, one hour.
        // Progress 0 gives 0, which is shown as No limit.
        if (timespent > 0) {
            this.activity.textViewTimeSpent.setText(TimeFormatter.formatDuration(timespent));
        } else {
            this.activity.textViewTimeSpent.setText("No limit");
        }
        LimitLine ce = new LimitLine(timespent);
        ce.setLineColor(Dimens2.chartLimitLineColor);
        ce.setLineWidth(3.0f);
        // Removing the old lines first keeps exactly one limit line on the axis; a limit of 0
        // still draws a line at 0.
        this.activity.barChartTimeSpentOnPhone.getAxisLeft().removeAllLimitLines();
        this.activity.barChartTimeSpentOnPhone.getAxisLeft().addLimitLine(ce);
        this.activity.barChartTimeSpentOnPhone.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppComponents.analytics.logEvent("APP_NAV", "SeekBarTimeSpent");
        // This is the same formula as the preview (1.44E7 is 14,400,000 ms), so the stored value
        // matches what the user saw.
        Preferences.setLong(319, Math.round((((double) this.activity.seekBarTimeSpent.getProgress()) / (((double) this.maxProgress) * 1.0d)) * 1.44E7d));
    }
}
