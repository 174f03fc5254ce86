/*
 * Maps chart axis values to labels taken from a list of date ranges, which is copied once at
 * construction.
 */
package com.galvivo.ui.customUI;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.galvivo.model.DateRange;

import java.util.ArrayList;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class ListLabelFormatter extends ValueFormatter {

    private ArrayList<String> labels;
    private int maxIndex;

    public ListLabelFormatter(BarLineChartBase<?> chart,
                   ArrayList<DateRange> dates) {

        ArrayList<String> out = new ArrayList<>();
        for (DateRange date: dates) {
            out.add(date.getLabel());
        }
        labels = out;
        maxIndex = dates.size() - 1;

    }

    @Override
    public String getFormattedValue(float value) {
        // The int cast truncates toward zero, so with three ranges 2.7 shows the third label, -0.5
        // shows the first, and 3 or -1 show nothing; an empty list blanks every value.
        if (((int)value) > maxIndex || ((int)value) < 0) {
            return "";
        }
        return labels.get((int) value);
    }
}
