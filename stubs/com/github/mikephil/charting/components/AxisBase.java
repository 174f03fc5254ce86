// Stand-in for MPAndroidChart's AxisBase (library not served): an axis' labels, grid, axis line and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private float granularity = 1f;
    private int labelCount = 6;
    private int axisLineColor = Color.GRAY;
    private ValueFormatter valueFormatter;
    private Float axisMinimum;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
    public void setLabelCount(int count) { labelCount = count; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void addLimitLine(LimitLine l) { limitLines.add(l); }
    public void removeAllLimitLines() { limitLines.clear(); }

    /** Labels are then at least this far apart (it also turns granularity on). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }
    public int getLabelCount() { return labelCount; }
    public int getAxisLineColor() { return axisLineColor; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public Float getAxisMinimum() { return axisMinimum; }
    public List<LimitLine> getLimitLines() { return limitLines; }

    public float getGranularity() {
        return granularityEnabled ? granularity : 0f;
    }
}
