// Stand-in for MPAndroidChart's ComponentBase (library not served): what axes, legend and description share (on/off, text style, offsets).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;
    private float xOffset = 5f;
    private float yOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public void setXOffset(float offset) { xOffset = offset; }
    public void setYOffset(float offset) { yOffset = offset; }
    public boolean isEnabled() { return enabled; }
    public int getTextColor() { return textColor; }
    public float getTextSize() { return textSize; }
    public Typeface getTypeface() { return typeface; }
    public float getXOffset() { return xOffset; }
    public float getYOffset() { return yOffset; }
}
