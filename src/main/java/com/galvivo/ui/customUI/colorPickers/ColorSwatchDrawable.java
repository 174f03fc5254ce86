/*
 * Layered drawable that tints its layers with a fixed color and switches to a darker tint while
 * pressed or focused. Reporting itself as stateful makes the framework pass drawable states to
 * onStateChange, where the tint is chosen.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Simple LayerDrawable that also includes a tinted variant when in pressed/focused state.
 */
class ColorSwatchDrawable extends LayerDrawable {
    private final int color;

    public ColorSwatchDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressedOrFocused = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                pressedOrFocused = true;
                break;
            }
        }
        if (pressedOrFocused) {
            // Darken background color
            int hsvComponents = color;
            float[] temp = new float[3];
            Color.colorToHSV(hsvComponents, temp);
            // Only the HSV value is scaled, so hue and saturation stay the same; a value of 1.0
            // becomes 0.7.
            temp[2] *= 0.7f;
            hsvComponents = Color.HSVToColor(temp);

            // SRC_ATOP paints the tint only over pixels the layers already draw, which keeps the
            // swatch shape.
            super.setColorFilter(hsvComponents, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
