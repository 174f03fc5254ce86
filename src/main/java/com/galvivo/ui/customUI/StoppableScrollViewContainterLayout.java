/*
 * Plain linear layout that StoppableScrollViewWidgetWrapperLayout expects as its direct parent
 * inside a StoppableScrollView, because that layout casts through both levels to reach the scroll
 * view.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StoppableScrollViewContainterLayout extends LinearLayout {
    private static final String TAG = StoppableScrollViewContainterLayout.class.getSimpleName();




    public StoppableScrollViewContainterLayout(Context context, AttributeSet attrs, int def_style) {
        super(context, attrs, def_style);
    }

    public StoppableScrollViewContainterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
