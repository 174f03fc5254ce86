// Stand-in for MPAndroidChart's ILineDataSet (library not served): the type a LineData is built from.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
