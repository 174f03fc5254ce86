/*
 * Shows the category name of a highlighted pie slice in a marker centered above it. Each pie entry
 * carries a Long category id as its data, and refreshContent looks up the name through DataStore,
 * capitalizes it and shows it; other entries clear the text. The static logger is created when the
 * class loads, and the static block allows that only once AppComponents.errorLogger is set.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.galvivo.phonetime.R;
import com.galvivo.ErrorLogger;
import com.galvivo.core.GeneralUtils;
import com.galvivo.activity.DataStore;
import com.galvivo.core.AppComponents;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class PieMarkerView extends MarkerView {
	
    public static String TAG = PieMarkerView.class.getSimpleName();
	
	/**
	 * Loading this class throws if AppComponents.errorLogger is still null, so the components must be
	 * set up before the first pie marker.
	 */
	public static final ErrorLogger logger;
	
	/**
	 * Keeps the last label shown and starts as a single space.
	 */
	private String label = " ";
	private TextView contentText;
    private MPPointF offset;

	static {
		if (AppComponents.errorLogger == null) {
			throw new NullPointerException();
		}
		logger = new ErrorLogger(PieMarkerView.class.getSimpleName());
	}
	
	public PieMarkerView(Context context, int layout) {
		
		super(context, layout);
		
		this.contentText = (TextView) this.findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
				
		if (e instanceof PieEntry) {
			
			PieEntry entry = (PieEntry) e;
			// The data must be a Long or null, since any other type fails this cast.
			Long lCategory = (Long) e.getData();
			
			label = GeneralUtils.capitalize(DataStore.getCategoryName(lCategory));
			
			String c_str = String.valueOf(entry.getValue());
			
			String content = c_str+" %"+entry.getValue();
			
			this.contentText.setText(label);
			
			e.toString();
			highlight.toString();
			
		} else {
			this.contentText.setText("");
		}
		
		super.refreshContent(e, highlight);
	}

    @Override
    public MPPointF getOffset() {

        // Computed from the marker's size at the first call and reused afterwards.
        if(offset == null) {
            // center the marker horizontally, above the entry
            offset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return offset;
    }
}
