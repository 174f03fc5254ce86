/*
 * Shows a chart marker above a highlighted entry. Bar entries display the String stored as their
 * data, and other entries show their y value formatted with no decimals. The offset centers the
 * marker over the point, and each refresh sets the static highlighted flag, which other code can
 * read.
 */
package com.galvivo.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.galvivo.phonetime.R;
import com.galvivo.model.CalendarDate;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {

    private TextView		contentText;
    private MPPointF offset;
        public static CalendarDate sharedInformation;
        public static boolean highlighted;

    public ChartMarkerView(Context context, int layout) {
        super(context, layout);
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        highlighted = true;
        if (e instanceof BarEntry) {
            // The data of every bar entry shown here must be a String or null, since any other
            // type fails this cast.
            String value = (String) ((BarEntry) e).getData();
            contentText.setText(value);
        } else {
            contentText.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Computed once from the marker's size at the first call and reused afterwards, so a later
        // change in size does not move it.
        if(offset == null) {
            // center the marker horizontally, above the entry
            offset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return offset;
    }
}
