// Stand-in for MPAndroidChart's LineChart (library not served): draws each LineDataSet as a polyline with circles;
// a tap selects the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected float xPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(d);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY())); else path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float x = px(e.getX());
                float y = py(e.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (highlighted != null && highlighted.getDataSetIndex() == d && highlighted.getX() == e.getX()) {
                    paint.setColor(set.getHighLightColor());
                    paint.setStrokeWidth(dp(1));
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                    highlighted.setDraw(x, y);
                }
                if (set.isDrawValuesEnabled()) {
                    setTextStyle(Color.BLACK, set.getValueTextSize(), null);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(set.getValueFormatter(), e.getY()), x, y - dp(set.getCircleRadius() + 3), paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || content.width() <= 0) return null;
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            for (Entry e : mData.getDataSetByIndex(d).getEntries()) {
                double distance = Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), d);
                }
            }
        }
        return best;
    }
}
