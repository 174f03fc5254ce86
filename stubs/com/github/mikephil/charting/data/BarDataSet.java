// Stand-in for MPAndroidChart's BarDataSet (library not served): the bars of one series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighLightAlpha(int alpha) { highLightAlpha = alpha; }
    public int getHighLightAlpha() { return highLightAlpha; }
}
