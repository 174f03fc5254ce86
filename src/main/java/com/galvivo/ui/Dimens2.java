package com.galvivo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;

/**
 * Sizes in pixels for this screen's density, and the colours that screens share. Read once the
 * application has set ReportBuilder.displayMetrics and appContext.
 */
public final class Dimens2 {
    public static final int popupMargin = dp(8);
    public static final int popupOffsetX = dp(8);
    public static final int topMargin = dp(16);
    public static final int horizontalMargin = dp(32);
    public static final int verticalMargin = dp(64);
    public static final int margin = dp(8);
    public static final int bottomPadding = dp(56);
    public static final int bottomOffset = dp(8);
    public static final int bottomBarMinHeight = dp(56);
    public static final int toolbarHeight = dp(56);
    public static final int spacingMedium = dp(16);
    public static final int spacingSmall = dp(8);
    public static final int dialogPaddingHorizontal = dp(24);
    public static final int dialogPaddingVertical = dp(8);
    public static final int horizontalPadding = dp(16);
    public static final int innerSpacing = dp(2);
    public static final int dayHeaderHeight = dp(24);
    public static final int iconSize = dp(24);
    public static final int rowHeight = dp(48);
    public static final int minListItemHeight = dp(48);
    public static final int fabSize = dp(56);
    public static final int mapHeight = dp(200);
    public static final int minSegmentWidth = dp(24);
    public static final int badgeOffset = dp(2);
    public static final int cornerRadius = dp(4);
    public static final int textBaseline = dp(4);
    public static final int scrollStep = dp(100);
    public static final float strokeWidth = dp(2);
    /**
     * Chart axis labels, in the chart's own dp unit.
     */
    public static final float labelTextSize = 12f;

    public static final int themeColor = color(R.color.galvivo_purple);
    public static final int iconColor = Color.WHITE;
    public static final int chartLimitLineColor = color(R.color.red);
    /**
     * The theme colour at a quarter opacity, so the map stays visible under a place's circle.
     */
    public static final int fillColor = (themeColor & 0x00FFFFFF) | 0x40000000;

    private Dimens2() {
    }

    private static int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ReportBuilder.displayMetrics));
    }

    private static int color(int resId) {
        return ContextCompat.getColor(ReportBuilder.appContext, resId);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Dialogs take nine tenths of the screen width.
     */
    public static int getDialogWidth(Activity activity) {
        return ActivityIconLoader.getScreenWidth(activity) * 9 / 10;
    }

    /**
     * Dialogs take four fifths of the screen height.
     */
    public static int getDialogHeight(Activity activity) {
        return getScreenHeight(activity) * 4 / 5;
    }
}
