// Stand-in for MPAndroidChart's ChartTouchListener (library not served): turns a tap into a selection;
// a second tap on the last selected entry clears it.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener {
    private final Chart<?> chart;
    private Highlight lastHighlighted;

    public ChartTouchListener(Chart<?> chart) {
        this.chart = chart;
    }

    public void setLastHighlighted(Highlight high) {
        lastHighlighted = high;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (chart.isHighlightPerTapEnabled()) {
            Highlight h = chart.getHighlightByTouchPoint(e.getX(), e.getY());
            if (h == null || h.equalTo(lastHighlighted)) {
                chart.highlightValue(null, true);
                lastHighlighted = null;
            } else {
                chart.highlightValue(h, true);
                lastHighlighted = h;
            }
        }
        chart.performClick();
        return true;
    }
}
