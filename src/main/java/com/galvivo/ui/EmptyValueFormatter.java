/*
 * Chart value formatter that labels every value with an empty string, so no value text shows.
 */
package com.galvivo.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

class EmptyValueFormatter extends ValueFormatter {
    EmptyValueFormatter(final TimeAwarenessActivity activity) {
    }

    @Override
    public String getFormattedValue(float f) {
        return "";
    }
}
