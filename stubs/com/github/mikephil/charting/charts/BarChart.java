// Stand-in for MPAndroidChart's BarChart (library not served): draws one rectangle per BarEntry, with values,
// optional shadow and the selected bar highlighted; a tap on a bar selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    /** Places the data sets' bars side by side (see BarData.groupBars) and redraws. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xPadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = (BarDataSet) mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half);
                float right = px(e.getX() + half);
                if (right < content.left || left > content.right) continue;
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float top = Math.max(content.top, py(Math.max(e.getY(), 0f)));
                float bottom = Math.min(content.bottom, py(Math.min(e.getY(), 0f)));
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, top, right, bottom, paint);
                if (highlighted != null && highlighted.getDataSetIndex() == d && highlighted.getX() == e.getX()) {
                    paint.setColor(set.getHighLightColor());
                    paint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(left, top, right, bottom, paint);
                    highlighted.setDraw((left + right) / 2f, top);
                }
                if (set.isDrawValuesEnabled()) {
                    setTextStyle(Color.BLACK, set.getValueTextSize(), null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    float y = drawValueAboveBar ? top - dp(4) : top + paint.getTextSize() + dp(2);
                    canvas.drawText(format(set.getValueFormatter(), e.getY()), (left + right) / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || content.width() <= 0) return null;
        float value = valueX(x);
        float half = mData.getBarWidth() / 2f;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = (BarDataSet) mData.getDataSetByIndex(d);
            for (BarEntry e : set.getEntries()) {
                if (Math.abs(e.getX() - value) <= half) return new Highlight(e.getX(), e.getY(), d);
            }
        }
        return null;
    }
}
