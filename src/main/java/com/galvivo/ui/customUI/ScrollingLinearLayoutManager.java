/*
 * Linear layout manager with switchable horizontal scrolling, an optional extra screen of laid-out
 * items, no predictive item animations, and a smooth scroll that moves at a fixed time per inch.
 * The three-argument constructor also turns off item prefetch. The one-argument form builds a
 * vertical list and leaves prefetch on.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.app.ReportBuilder;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts false, so canScrollHorizontally() returns false until setScrollEnabled(true) is called.
     */
    private boolean scrollEnabled;


    public ScrollingLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public boolean useFullExtent = false;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setItemPrefetchEnabled(false);
    }

    // Extra layout space is only reserved when useFullExtent is set
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (useFullExtent) {
            // Returning the full height makes RecyclerView lay out about one more screen of items
            // beyond the visible area.
            return getHeight();
        } else {
            return 0;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }


    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }


    @Override
    public boolean canScrollHorizontally() {
        // Vertical scrolling is not gated by this flag.
        return scrollEnabled;
    }



    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(ReportBuilder.appContext) {
                    @Override public PointF computeScrollVectorForPosition(int targetPosition) {
                        return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    // 50 ms per inch
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // At 420 dpi this is about 0.12 ms per pixel, so a 1000-pixel scroll runs
                        // for about 119 ms.
                        return 50f / displayMetrics.densityDpi;
                    }
                };
        // A NO_POSITION target starts no scroll.
        if(position != RecyclerView.NO_POSITION) {
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
