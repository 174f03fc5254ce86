// Stand-in for MPAndroidChart's PieChart (library not served): draws one slice per PieEntry (clockwise from the top),
// with an optional hole; a tap on a slice selects it (x of its highlight is the slice index).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean usePercentValues;
    private float centerX, centerY, radius;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /** Radius of the half-transparent ring round the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    private DataSet<?> set() {
        return mData.getDataSetByIndex(0);
    }

    private float total() {
        float total = 0;
        for (Entry e : set().getEntries()) total += Math.abs(e.getY());
        return total;
    }

    @Override
    protected Entry entryFor(Highlight h) {
        int index = (int) h.getX();
        return mData.getDataSetCount() == 0 || index < 0 || index >= set().getEntryCount() ? null : set().getEntryForIndex(index);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        radius = Math.min(area.width() - dp(extraOffsets[0] + extraOffsets[2]),
                area.height() - dp(extraOffsets[1] + extraOffsets[3])) / 2f - dp(8);
        centerX = area.left + dp(extraOffsets[0]) + (area.width() - dp(extraOffsets[0] + extraOffsets[2])) / 2f;
        centerY = area.top + dp(extraOffsets[1]) + (area.height() - dp(extraOffsets[1] + extraOffsets[3])) / 2f;
        float total = total();
        if (radius <= 0 || total <= 0) return;
        DataSet<?> set = set();
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float shift = highlighted != null && (int) highlighted.getX() == i ? dp(8) : 0f;
            float cx = centerX + (float) Math.cos(mid) * shift;
            float cy = centerY + (float) Math.sin(mid) * shift;
            paint.setColor(set.getColor(i));
            // With a hole, each slice is a ring segment, so a transparent hole colour shows what is behind.
            float inner = drawHole ? radius * holeRadius / 100f : 0f;
            Path slice = new Path();
            slice.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle, sweep);
            if (inner > 0) {
                slice.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), angle + sweep, -sweep);
            } else {
                slice.lineTo(cx, cy);
            }
            slice.close();
            canvas.drawPath(slice, paint);
            float labelX = cx + (float) Math.cos(mid) * radius * 0.75f;
            float labelY = cy + (float) Math.sin(mid) * radius * 0.75f;
            if (shift > 0) highlighted.setDraw(labelX, labelY);
            if (set.isDrawValuesEnabled()) {
                setTextStyle(Color.WHITE, set.getValueTextSize(), null);
                paint.setTextAlign(Paint.Align.CENTER);
                float value = usePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
                canvas.drawText(format(set.getValueFormatter(), value), labelX, labelY, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            paint.setAlpha(Color.alpha(holeColor) * 100 / 255);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSetCount() == 0 || radius <= 0) return null;
        if (Math.hypot(x - centerX, y - centerY) > radius) return null;
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        float fromTop = ((angle - 270f) % 360f + 360f) % 360f;
        float total = total();
        float start = 0;
        for (int i = 0; i < set().getEntryCount(); i++) {
            Entry e = set().getEntryForIndex(i);
            start += Math.abs(e.getY()) / total * 360f;
            if (fromTop < start) return new Highlight(i, e.getY(), 0);
        }
        return null;
    }
}
