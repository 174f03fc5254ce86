/*
 * Labels chart axis values as durations through TimeFormatter.
 */
package com.galvivo.adapters;

import com.galvivo.core.TimeFormatter;

class DurationAxisFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
    DurationAxisFormatter(AssistantListHolderStatsActivities holder) {
    }

    @Override
    public String getFormattedValue(float value) {
        // The float is truncated toward zero before formatting, so 90.7 is shown as 90.
        return TimeFormatter.formatDuration((long) value, false);
    }
}
