package com.galvivo.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.galvivo.phonetime.R;
import com.galvivo.model.CalendarDate;

import d.d.b.a.c.h_2;
import d.d.b.a.e.d_2;
import d.d.b.a.j.f_2;
import d.d.b.a.j.j_2;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends h_2 {

    private TextView		contentText;
    private f_2 offset;
        /**
         * Both fields are static and shared by every marker; this class sets highlighted but never
         * clears it.
         */
        public static CalendarDate sharedInfo;
        public static boolean highlighted;

    public ChartMarkerView(Context context, int layout) {
        super(context, layout);
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    public void a(Entry e, d_2 highlight) {
        highlighted = true;
        if (e instanceof BarEntry) {
            // The data of a bar entry must be a String, or this cast throws.
            String value = (String) ((BarEntry) e).a();
            contentText.setText(value);
        } else {
            contentText.setText("" + j_2.g(e.f(), 0, true));
        }
        super.a(e, highlight);
    }

    @Override
    public f_2 c() {

        // Computed once from the size at the first call and reused, so later size changes are not
        // reflected. Width 120 and height 40 give (-60, -40).
        if(offset == null) {
            // center the marker horizontally, above the entry
            offset = new f_2(-(getWidth() / 2), -getHeight());
        }

        return offset;
    }
}
