package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Wrapper for a widget inside a StoppableScrollView that keeps the scroll view from claiming
 * gestures that start on the widget.
 */
public class StoppableScrollViewWidgetWrapperLayout extends LinearLayout {
    private boolean touchActive;


    public StoppableScrollViewWidgetWrapperLayout(Context context, AttributeSet attrs, int def_style) {
        super(context, attrs, def_style);
        this.touchActive = false;
    }

    public StoppableScrollViewWidgetWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchActive = false;
    }


    public void setTouchActive(boolean flag) {
        this.touchActive = flag;
    }


    /** Class nesting tree:
     *  StoppableScrollView
     *      StoppableScrollViewContainterLayout
     *          StoppableScrollViewWidgetWrapperLayout
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // The casts below throw ClassCastException unless the nesting is exactly as shown above.
        if (touchActive) {
            switch (ev.getAction()) {
                // The scroll view checks interception before this runs, so the block applies from
                // the events after the down event.
                case MotionEvent.ACTION_DOWN: {
                    ((StoppableScrollView) ((StoppableScrollViewContainterLayout) this.getParent()).getParent()).setTouchEnabled(false);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    ((StoppableScrollView) ((StoppableScrollViewContainterLayout) this.getParent()).getParent()).setTouchEnabled(true);
                    break;
                }
                default: {
                }
            }

            // Never intercepts while active, so the wrapped widget always gets the events.
            return false;

        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    /** Re-enables scrolling at the end of every gesture, including cancelled ones and up events
     *  that are not offered to onInterceptTouchEvent, and at once when no child takes the gesture,
     *  since no later event of it reaches this layout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (touchActive && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || !handled)) {
            ((StoppableScrollView) ((StoppableScrollViewContainterLayout) this.getParent()).getParent()).setTouchEnabled(true);
        }
        return handled;
    }

}
