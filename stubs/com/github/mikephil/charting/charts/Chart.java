// Stand-in for MPAndroidChart's Chart (library not served): a View that keeps its data and settings and draws it
// plainly in onDraw, with legend, description and marker; a tap selects an entry and tells the selection listener.
// Animations are immediate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Extra space around the chart, in dp: left, top, right, bottom. */
    protected final float[] extraOffsets = new float[4];
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private final ChartTouchListener touchListener = new ChartTouchListener(this);
    private final GestureDetector gestures;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private boolean logEnabled;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, touchListener);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() { return mData; }

    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setDescription(Description d) { description = d; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public void setMarker(IMarker m) { marker = m; }
    public IMarker getMarker() { return marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public ChartTouchListener getOnTouchListener() { return touchListener; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }
    public void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        invalidate();
    }

    public boolean valuesToHighlight() {
        return highlighted != null;
    }

    /** Selects the entry at x in the given data set (none if there is no such entry). */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null, callListener);
            return;
        }
        Entry e = entryFor(new Highlight(x, 0f, dataSetIndex));
        highlightValue(e == null ? null : new Highlight(x, e.getY(), dataSetIndex), callListener);
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : entryFor(h);
        highlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, highlighted);
            }
        }
        invalidate();
    }

    /** The highlight for a tap at (x, y) in pixels, or null when no entry is there. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Draws the data inside area and, for the highlighted entry, sets where its marker goes. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    protected Entry entryFor(Highlight h) {
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) return null;
        return mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForX(h.getX());
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected static String format(ValueFormatter f, float value) {
        if (f != null) return f.getFormattedValue(value);
        return value == (int) value ? String.valueOf((int) value) : Utils.formatNumber(value, 1, false);
    }

    protected void setTextStyle(int color, float sizeDp, android.graphics.Typeface tf) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTypeface(tf);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) return super.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            setTextStyle(Color.rgb(247, 189, 51), 12f, null);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        List<LegendEntry> items = legendItems();
        float legendHeight = legend.isEnabled() ? layoutLegend(canvas, items, area, false) : 0f;
        RectF chartArea = new RectF(area);
        if (!legend.isDrawInsideEnabled()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) chartArea.top += legendHeight;
            else chartArea.bottom -= legendHeight;
        }
        drawChart(canvas, chartArea);
        if (legendHeight > 0) layoutLegend(canvas, items, area, true);
        if (description.isEnabled() && description.getText() != null && description.getText().length() > 0) {
            setTextStyle(description.getTextColor(), description.getTextSize(), description.getTypeface());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), chartArea.right - dp(description.getXOffset()),
                    chartArea.bottom - dp(description.getYOffset()), paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (marker != null && highlighted != null) {
            Entry e = entryFor(highlighted);
            if (e != null) {
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, highlighted.getDrawX(), highlighted.getDrawY());
            }
        }
    }

    private List<LegendEntry> legendItems() {
        if (legend.getCustom() != null) return legend.getCustom();
        List<LegendEntry> items = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getDataSetByIndex(i);
            items.add(new LegendEntry(set.getLabel(), legend.getForm(), Float.NaN, Float.NaN, null, set.getColor(0)));
        }
        return items;
    }

    /** Lays the legend out in its band at the top or bottom of area, draws it if asked; returns its height. */
    private float layoutLegend(Canvas canvas, List<LegendEntry> items, RectF area, boolean draw) {
        setTextStyle(legend.getTextColor(), legend.getTextSize(), legend.getTypeface());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = Math.max(fm.descent - fm.ascent, dp(8)) + dp(4);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float left = area.left + dp(legend.getXOffset());
        float x = left;
        int lines = items.isEmpty() ? 0 : 1;
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? area.top + dp(legend.getYOffset()) : 0f;
        List<float[]> positions = new ArrayList<>();
        for (LegendEntry item : items) {
            float form = dp(Float.isNaN(item.formSize) ? 8f : item.formSize);
            String label = item.label == null ? "" : item.label;
            float width = form + dp(4) + paint.measureText(label) + dp(8);
            if (x > left && (vertical || (legend.isWordWrapEnabled() && x + width > area.right))) {
                x = left;
                lines++;
            }
            positions.add(new float[]{x, lines - 1});
            x += width;
        }
        float height = lines * lineHeight + dp(legend.getYOffset());
        if (!draw) return height;
        if (legend.getVerticalAlignment() != Legend.LegendVerticalAlignment.TOP) top = area.bottom - height;
        for (int i = 0; i < items.size(); i++) {
            LegendEntry item = items.get(i);
            float form = dp(Float.isNaN(item.formSize) ? 8f : item.formSize);
            float ix = positions.get(i)[0];
            float cy = top + positions.get(i)[1] * lineHeight + lineHeight / 2f;
            paint.setColor(item.formColor);
            Legend.LegendForm shape = item.form == null ? legend.getForm() : item.form;
            if (shape == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(ix + form / 2f, cy, form / 2f, paint);
            } else if (shape == Legend.LegendForm.LINE) {
                paint.setStrokeWidth(dp(Float.isNaN(item.formLineWidth) ? 3f : Math.min(item.formLineWidth, 3f)));
                canvas.drawLine(ix, cy, ix + form, cy, paint);
            } else {
                canvas.drawRect(ix, cy - form / 2f, ix + form, cy + form / 2f, paint);
            }
            paint.setColor(legend.getTextColor());
            canvas.drawText(item.label == null ? "" : item.label, ix + form + dp(4), cy - (fm.ascent + fm.descent) / 2f, paint);
        }
        return height;
    }
}
