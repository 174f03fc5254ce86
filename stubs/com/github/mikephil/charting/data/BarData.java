// Stand-in for MPAndroidChart's BarData (library not served): bar data sets with their bar width; can place sets side by side.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        super(Arrays.asList(sets));
    }

    public BarData(List<BarDataSet> sets) {
        super(sets);
    }

    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }

    /**
     * Puts the i-th bars of all sets next to each other: groups start at fromX, each set's bar
     * takes barWidth plus barSpace, and groupSpace separates the groups.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int max = 0;
        for (BarDataSet s : dataSets) max = Math.max(max, s.getEntryCount());
        float x = fromX;
        for (int i = 0; i < max; i++) {
            x += groupSpace / 2f;
            for (BarDataSet s : dataSets) {
                x += barSpace / 2f;
                if (i < s.getEntryCount()) s.getEntryForIndex(i).setX(x + barWidth / 2f);
                x += barWidth + barSpace / 2f;
            }
            x += groupSpace / 2f;
        }
    }
}
