/*
 * View pager that filters touch events before the base class sees them. Non-move events always
 * pass. Move events are dropped when swiping is off or when they would drag past the allowed end
 * pages. The intercept and touch paths share this filter, and both turn an
 * IllegalArgumentException from the base handling into "not handled".
 */
package com.galvivo.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.ActivityRegistry;

public class MainViewPager extends ViewPager {

    /**
     * X of the last move event examined by shouldHandleTouch; only move events update it.
     */
    private float lastX;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean shouldHandleTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) return true; // let other events through - only block move outside current boundary

        if (!ActivityRegistry.isSwipeEnabled()) return false;

        int position = getCurrentItem();
        // Positive dX means the finger moved right and negative means left; for example, 300 after
        // 320 gives -20.
        float dX = event.getX() - lastX;
        lastX= event.getX();
        // At getMaxValue a move with dX < 0 is dropped; at getMinValue a move with dX > 0 is
        // dropped.
        if (position ==ActivityRegistry.getMaxValue() && dX < 0) return false;
        if (position ==ActivityRegistry.getMinValue() && dX > 0) return false;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (shouldHandleTouch(event)) {
            try {
                return super.onInterceptTouchEvent(event);
            }
            catch (IllegalArgumentException x) {
                // The exception is printed and the event is reported as not intercepted, so it
                // does not propagate.
                x.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shouldHandleTouch(event)) {
            try {
                return super.onTouchEvent(event);
            }
            catch (IllegalArgumentException x) {
                // Same handling as in onInterceptTouchEvent: the event counts as not consumed.
                x.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
