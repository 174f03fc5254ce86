// Stand-in for MPAndroidChart's BarLineChartBase (library not served): a chart with x axis, left and right y axes,
// grid and limit lines; it maps values to pixels for the bar and line charts. It never zooms or scrolls, so the
// zoom, drag and scale switches are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float[] viewPortOffsets;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean doubleTapToZoom = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean highlightPerDrag = true;
    private boolean autoScaleMinMax;
    /** The drawing area and the value ranges it shows, as of the last draw. */
    protected final RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }

    /** At most this many x units are shown, from the smallest x. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Fixed offsets (dp) of the drawing area, instead of the ones computed from labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** The chart has no zoom, so it always fits the screen; this only redraws. */
    public void fitScreen() {
        invalidate();
    }

    /** Half the width the data needs on each side of its smallest and largest x. */
    protected abstract float xPadding();

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) { return content.left + (x - xMin) / (xMax - xMin) * content.width(); }
    protected float py(float y) { return content.bottom - (y - yMin) / (yMax - yMin) * content.height(); }
    protected float valueX(float pixelX) { return xMin + (pixelX - content.left) / content.width() * (xMax - xMin); }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float[] b = mData.getBounds();
        xMin = b[0] - xPadding();
        xMax = Math.min(b[1] + xPadding(), xMin + visibleXRangeMaximum);
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        Float axisMin = axisLeft.getAxisMinimum();
        yMin = axisMin != null ? axisMin : Math.min(0f, b[2]);
        yMax = b[3] > yMin ? b[3] + (b[3] - yMin) * 0.1f : yMin + 1f;
        XAxis xAxis = getXAxis();
        float[] yValues = axisValues(yMin, yMax, axisLeft, false);
        float[] xValues = axisValues(xMin, xMax, xAxis, xAxis.isCenterAxisLabelsEnabled());
        String[] leftLabels = labels(axisLeft, yValues);
        String[] rightLabels = labels(axisRight, yValues);
        String[] xLabels = labels(xAxis, xValues);

        if (viewPortOffsets != null) {
            content.set(area.left + dp(viewPortOffsets[0]), area.top + dp(viewPortOffsets[1]),
                    area.right - dp(viewPortOffsets[2]), area.bottom - dp(viewPortOffsets[3]));
        } else {
            float left = dp(8 + extraOffsets[0]) + labelWidth(axisLeft, leftLabels);
            float right = dp(8 + extraOffsets[2]) + labelWidth(axisRight, rightLabels);
            float top = dp(8 + extraOffsets[1]);
            float bottom = dp(8 + extraOffsets[3]);
            if (shows(xAxis) && xLabels.length > 0) {
                setTextStyle(xAxis.getTextColor(), xAxis.getTextSize(), xAxis.getTypeface());
                float widest = 0;
                for (String l : xLabels) widest = Math.max(widest, paint.measureText(l));
                double angle = Math.toRadians(xAxis.getLabelRotationAngle());
                float h = (float) (Math.abs(Math.sin(angle)) * widest + Math.abs(Math.cos(angle)) * paint.getTextSize())
                        + dp(xAxis.getYOffset());
                if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += h; else top += h;
            }
            content.set(area.left + left, area.top + top, area.right - right, area.bottom - bottom);
        }
        if (content.width() <= 0 || content.height() <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.rgb(220, 220, 220));
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xValues) canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : yValues) canvas.drawLine(content.left, py(v), content.right, py(v), paint);
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, py(0), content.right, py(0), paint);
        }

        drawData(canvas);

        for (LimitLine ll : axisLeft.getLimitLines()) {
            float y = py(ll.getLimit());
            if (y < content.top || y > content.bottom) continue;
            paint.setColor(ll.getLineColor());
            paint.setStrokeWidth(dp(ll.getLineWidth()));
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (ll.getLabel() != null && ll.getLabel().length() > 0) {
                setTextStyle(ll.getTextColor(), ll.getTextSize(), ll.getTypeface());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(ll.getLabel(), content.right - dp(ll.getXOffset()), y - dp(ll.getYOffset()), paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }
        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        drawYLabels(canvas, axisLeft, yValues, leftLabels, true);
        drawYLabels(canvas, axisRight, yValues, rightLabels, false);
        if (shows(xAxis)) {
            setTextStyle(xAxis.getTextColor(), xAxis.getTextSize(), xAxis.getTypeface());
            Paint.FontMetrics fm = paint.getFontMetrics();
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float y = bottom ? content.bottom + dp(xAxis.getYOffset()) - fm.ascent : content.top - dp(xAxis.getYOffset()) - fm.descent;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xValues.length; i++) {
                float x = px(xValues[i]);
                int saved = canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(xLabels[i], x, y, paint);
                canvas.restoreToCount(saved);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private static boolean shows(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private String[] labels(AxisBase axis, float[] values) {
        String[] out = new String[shows(axis) ? values.length : 0];
        for (int i = 0; i < out.length; i++) out[i] = format(axis.getValueFormatter(), values[i]);
        return out;
    }

    private float labelWidth(YAxis axis, String[] labels) {
        if (labels.length == 0) return 0f;
        setTextStyle(axis.getTextColor(), axis.getTextSize(), axis.getTypeface());
        float widest = 0;
        for (String l : labels) widest = Math.max(widest, paint.measureText(l));
        return widest + dp(axis.getXOffset());
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, String[] labels, boolean left) {
        if (labels.length == 0) return;
        setTextStyle(axis.getTextColor(), axis.getTextSize(), axis.getTypeface());
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < values.length; i++) {
            canvas.drawText(labels[i], x, py(values[i]) - (fm.ascent + fm.descent) / 2f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** Label positions: round steps of about (max - min) / labelCount, never closer than the granularity. */
    private static float[] axisValues(float min, float max, AxisBase axis, boolean centered) {
        double range = max - min;
        if (axis.getLabelCount() <= 0 || range <= 0) return new float[0];
        double raw = range / axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double interval = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        if (interval < axis.getGranularity()) interval = axis.getGranularity();
        double first = Math.ceil(min / interval) * interval;
        if (centered) {
            first = Math.floor(min / interval) * interval + interval / 2;
            if (first < min) first += interval;
        }
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + range * 1e-6 && values.size() < 100; v += interval) {
            values.add((float) v + 0f);
        }
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }
}
