/*
 * Single clickable swatch in the palette. It inflates the swatch layout into itself, shows the
 * color through a ColorSwatchDrawable and shows a checkmark when selected. Clicks report the
 * swatch's color to the listener given at construction.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;

@SuppressLint("ViewConstructor")
public class ColorSwatchView extends FrameLayout implements View.OnClickListener {
    private final int color;
    private final ImageView swatchView;
    private final ImageView checkmarkView;
    private final OnSwatchSelectedListener listener;

    /**
     * Built only from code; there is no AttributeSet constructor, so it cannot be declared in XML
     * layouts.
     */
    public ColorSwatchView(Context context, int color, boolean checked,
                           OnSwatchSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;

        // The layout must contain both the swatch and the checkmark image ids, since the casts and
        // later calls assume both are found.
        ReportBuilder.layoutInflater.inflate(R.layout.color_picker_swatch, this);

        swatchView = (ImageView) findViewById(R.id.color_picker_swatch);
        checkmarkView = (ImageView) findViewById(R.id.color_picker_checkmark);

        ColorSwatchDrawable colorSwatchDrawable = new ColorSwatchDrawable(
                new Drawable[]{ContextCompat.getDrawable(getContext(),
                        R.drawable.calendar_color_picker_swatch)}, color);
        swatchView.setImageDrawable(colorSwatchDrawable);
        if (checked) {
            checkmarkView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unchecked swatch takes no layout space for the
            // checkmark.
            checkmarkView.setVisibility(View.GONE);
        }
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener makes clicks do nothing.
        if (listener != null) {
            listener.onSwatchSelected(color);
        }
    }

    public interface OnSwatchSelectedListener {
        void onSwatchSelected(int color);
    }
}
