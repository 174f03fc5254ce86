// Stand-in for MPAndroidChart's LimitLine (library not served): a horizontal line at a value, e.g. a goal.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    private final float limit;
    private int lineColor = Color.rgb(237, 91, 91);
    private float lineWidth = 2f;
    private String label = "";

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public void setLineColor(int color) { lineColor = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setLabel(String label) { this.label = label; }
    public float getLimit() { return limit; }
    public int getLineColor() { return lineColor; }
    public float getLineWidth() { return lineWidth; }
    public String getLabel() { return label; }
}
