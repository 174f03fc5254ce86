/*
 * Scroll view that can stop intercepting gestures, so a child keeps drags that the scroll view
 * would otherwise take over. Touches that reach the scroll view directly are still handled by its
 * own touch code.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoppableScrollView extends ScrollView {
    private String TAG;
    private boolean touchBlocked;


    public StoppableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.TAG = "StoppableScrollView";
        this.touchBlocked = false;
    }

    public StoppableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.TAG = "StoppableScrollView";
        this.touchBlocked = false;
    }


    public void setTouchEnabled(boolean flag) {
        // Stored inverted, so passing true turns interception back on.
        this.touchBlocked = !flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (touchBlocked) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
