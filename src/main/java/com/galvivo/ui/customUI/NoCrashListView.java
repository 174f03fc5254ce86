package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

/**
 * ListView that logs and skips a layout or draw pass that throws, as happens when its adapter's
 * data changes while a pass is running; the next pass shows the new data.
 */
public class NoCrashListView extends ListView {
    private static final String TAG = NoCrashListView.class.getSimpleName();

    public NoCrashListView(Context context) {
        super(context);
    }

    public NoCrashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCrashListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            Log.w(TAG, "layoutChildren skipped", e);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            Log.w(TAG, "dispatchDraw skipped", e);
        }
    }
}
