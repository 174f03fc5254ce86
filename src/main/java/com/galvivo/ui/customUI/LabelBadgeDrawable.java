/*
 * Square badge of 48 dp drawn as a rounded rectangle in the fill color, with an optional icon near
 * the top and a short white label centered along the bottom. A selected badge gets bold text and a
 * white outline inset by Dimens2.badgeOffset. Sizes are converted from dp with the display metrics
 * of ReportBuilder.appContext, so that context must be set before the first badge is built.
 */
package com.galvivo.ui.customUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.Dimens2;

public class LabelBadgeDrawable extends Drawable {

    private final int size;
    private final Drawable icon;
    private CharSequence text;
    private Paint textPaint;
    private Paint fillPaint;
    private Paint strokePaint;

    public LabelBadgeDrawable(Drawable icon, CharSequence text, int fill, boolean selected) {
        // Labels longer than five characters are cut to their first five, so "Monday" becomes
        // "Monda"; a null text fails here.
        if (text.length() > 5) {
            text = text.subSequence(0, 5);
        }
        this.text = text;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (selected) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        } else {
            textPaint.setColor(Color.WHITE);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        DisplayMetrics metrics = ReportBuilder.appContext.getResources().getDisplayMetrics();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);
        textPaint.setTextSize(textSize);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fill);

        if (selected) {
            // strokePaint stays null for unselected badges, and draw uses that null to choose the
            // plain fill without an outline.
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(Dimens2.strokeWidth);
            strokePaint.setColor(Color.WHITE);
        }

        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, metrics);
        this.icon = icon;
        if (icon != null) {
            int offset = Dimens2.badgeOffset;
            // At density 1, with size 48 and padding 7, the icon spans 7 to 41 across and offset
            // to offset plus 34 down: a 34-pixel square shifted down by the badge offset.
            icon.setBounds(padding, offset, size - padding, size + offset - (padding * 2));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rectangle = new RectF();
        rectangle.set(bounds);
        if (strokePaint != null) {
            RectF strokeRect = new RectF();
            int offset = Dimens2.badgeOffset;
            // The outline is placed from size in the drawable's own coordinates, not from
            // getBounds, so it lines up with the fill only when the bounds start at 0,0 with the
            // intrinsic size.
            strokeRect.set(offset, offset, size - offset, size - offset);
            int cornerRadius = Dimens2.cornerRadius;
            canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, fillPaint);
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
        } else {
            int cornerRadius = Dimens2.cornerRadius;
            canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, fillPaint);
        }
        if (this.icon != null) {
            this.icon.draw(canvas);
        }
        // The text baseline sits Dimens2.textBaseline above the bottom edge, and center alignment
        // puts the middle of the text on centerX.
        canvas.drawText(text, 0, text.length(), bounds.centerX(), bounds.bottom - Dimens2.textBaseline, textPaint);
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
        return textPaint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

}
