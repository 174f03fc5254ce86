/*
 * Draws a copy of another drawable scaled into a fixed square of Dimens2.iconSize pixels and
 * reports that square as its intrinsic size.
 */
package com.galvivo.ui.customUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.galvivo.ui.Dimens2;

public class ScaledIconDrawable extends Drawable {

    /**
     * Read once when the class loads, so a later change to Dimens2.iconSize does not resize icons.
     */
    private static final int size = Dimens2.iconSize;
    private final Drawable drawable;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaledIconDrawable(Drawable d) {
        paint.setColor(Color.WHITE);
        // newDrawable gives a separate instance, so setting its bounds does not move the source.
        // mutate keeps later state changes from reaching other drawables built from the same
        // constant state.
        drawable = d.getConstantState().newDrawable().mutate();
        drawable.setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}
