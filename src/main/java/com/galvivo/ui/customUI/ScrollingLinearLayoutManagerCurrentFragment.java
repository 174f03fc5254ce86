/*
 * Horizontal layout manager whose smooth scroll lasts in proportion to the distance travelled.
 * smoothScrollToPosition estimates that distance from the first attached child.
 * DistanceSmoothScroller then spreads a total time derived from it over each step the scroller
 * asks it to time.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import com.galvivo.app.ReportBuilder;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollingLinearLayoutManagerCurrentFragment extends LinearLayoutManager {
    private class DistanceSmoothScroller extends LinearSmoothScroller {
        private final float distance;
        private final float speedFactor;

        /**
         * distance is the estimated scroll in pixels; speed becomes the total time when distance
         * is 10000 or more.
         */
        public DistanceSmoothScroller(Context context, int distance, int speed) {
            super(context);
            this.distance = distance;
            float scaleFactor = 25f / context.getResources().getDisplayMetrics().densityDpi;
            // Duration grows with the distance, very long jumps use the given speed instead
            this.speedFactor = distance < 10000 ? (int) (Math.abs(distance) * scaleFactor) : speed;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollingLinearLayoutManagerCurrentFragment.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(final int dx) {
            final float proportion = (float) dx / distance;
            // At 440 dpi with distance 2000, speedFactor is 113, so a 1000-pixel step takes 56 ms.
            // With distance 0 the division gives infinity or NaN, which the cast and max turn into
            // 1 ms.
            return Math.max(1, (int) (speedFactor * proportion));
        }
    }

    protected ScrollingLinearLayoutManagerCurrentFragment() {
        super(ReportBuilder.appContext, HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Needs at least one attached child, and that child's height is used as the size of every
        // item.
        View firstVisibleChildView = recyclerView.getChildAt(0);
        int itemHeight = firstVisibleChildView.getHeight();

        int currentPosition = recyclerView.getChildAdapterPosition(firstVisibleChildView);
        // For example, moving from position 2 to 5 with items 300 pixels high gives 900 pixels.
        int distanceInPixels = Math.abs((currentPosition - position) * itemHeight);
        if (distanceInPixels == 0) {
            // When the target is the first visible item, the distance is how far that item sits
            // from the top.
            distanceInPixels = (int) Math.abs(firstVisibleChildView.getY());
        }

        // Speed 0 is only used for jumps of 10000 pixels or more, which then take minimal time.
        RecyclerView.SmoothScroller smoothScroller = new DistanceSmoothScroller(recyclerView.getContext(), distanceInPixels, 0);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
