/*
 * Axis formatter that reads labels from one static list, which every instance shares and which
 * other code fills.
 */
package com.galvivo.ui.customUI;

import com.github.mikephil.charting.charts.BarLineChartBase;

import java.util.ArrayList;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class StaticLabelFormatter extends ValueFormatter {
    public static final ArrayList<String> labels = new ArrayList<>();

    public StaticLabelFormatter(BarLineChartBase<?> chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        try {
            // Truncation maps -0.5 to index 0. A value of -1.5, or an index past the end, throws
            // and yields an empty label.
            String out = labels.get((int) value);
            out = labels.get((int) value);
            return out;
        } catch (IndexOutOfBoundsException e) {
            String msg = e.getMessage();
            return "";
        }
    }
}
