// Stand-in for MPAndroidChart's PieData (library not served): holds the one data set of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData() {
        super(null);
    }

    public PieData(PieDataSet set) {
        super(null);
        setDataSet(set);
    }

    public void setDataSet(PieDataSet set) {
        dataSets.clear();
        dataSets.add(set);
    }
}
