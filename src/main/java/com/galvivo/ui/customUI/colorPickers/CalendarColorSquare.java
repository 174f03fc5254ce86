/*
 * Shows a single color as a tinted square by overriding setBackgroundColor, so the color goes into
 * a state-aware swatch image rather than the view background.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import androidx.core.content.ContextCompat;

import com.galvivo.phonetime.R;

/**
 * View that displays a color as a swatch.
 */
public class CalendarColorSquare extends QuickContactBadge {

    public CalendarColorSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Each call builds a new drawable around the square shape, so the previous color is
        // replaced rather than layered.
        ColorSwatchDrawable colorSwatchDrawable = new ColorSwatchDrawable(
                new Drawable[]{ContextCompat.getDrawable(getContext(),
                        R.drawable.calendar_color_square)}, color);
        setImageDrawable(colorSwatchDrawable);
    }

}
