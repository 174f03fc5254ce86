// Stand-in for MPAndroidChart's ChartData (library not served): the data sets a chart draws, and their bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {
    protected final List<S> dataSets = new ArrayList<>();

    protected ChartData(List<? extends S> sets) {
        if (sets != null) dataSets.addAll(sets);
    }

    public int getDataSetCount() { return dataSets.size(); }

    /** The data set at index, seen as the base DataSet that every set type extends. */
    public DataSet<?> getDataSetByIndex(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    public void setDrawValues(boolean enabled) {
        for (int i = 0; i < dataSets.size(); i++) getDataSetByIndex(i).setDrawValues(enabled);
    }

    public void setValueFormatter(ValueFormatter f) {
        for (int i = 0; i < dataSets.size(); i++) getDataSetByIndex(i).setValueFormatter(f);
    }

    public void clearValues() {
        dataSets.clear();
    }

    public int getEntryCount() {
        int n = 0;
        for (int i = 0; i < dataSets.size(); i++) n += getDataSetByIndex(i).getEntryCount();
        return n;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; only meaningful when there are entries. */
    public float[] getBounds() {
        float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < dataSets.size(); i++) {
            for (Entry e : getDataSetByIndex(i).getEntries()) {
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b;
    }
}
