// Stand-in for MPAndroidChart's DataSet (library not served): a labelled list of entries with its colours and value labels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int highLightColor = Color.rgb(255, 187, 115);

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getEntries() { return entries; }
    public int getEntryCount() { return entries.size(); }
    public T getEntryForIndex(int index) { return entries.get(index); }
    public String getLabel() { return label; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public float getValueTextSize() { return valueTextSize; }
    public int getHighLightColor() { return highLightColor; }

    /** Colour of the entry at index; the colour list repeats when it is shorter than the entries. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... newColors) {
        colors.clear();
        for (int c : newColors) colors.add(c);
        if (colors.isEmpty()) colors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> newColors) {
        colors.clear();
        colors.addAll(newColors);
        if (colors.isEmpty()) colors.add(Color.rgb(140, 234, 255));
    }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setHighLightColor(int color) { highLightColor = color; }

    /** The entry whose x equals the given x, or null. */
    public T getEntryForX(float x) {
        for (T e : entries) {
            if (e.getX() == x) return e;
        }
        return null;
    }
}
