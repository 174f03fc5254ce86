package com.galvivo.adapters;

import com.galvivo.core.TimeFormatter;

class DurationAxisFormatter extends d.d.b.a.d.d_2 {
    DurationAxisFormatter(AssistantListHolderStatsActivities holder) {
    }

    /**
     * The cast truncates toward zero, so 1500.9 is formatted as 1500.
     */
    @Override
    public String b(float value) {
        return TimeFormatter.formatDuration((long) value, false);
    }
}
