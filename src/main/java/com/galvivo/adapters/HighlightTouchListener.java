/*
 * Touch listener that tints a view while it is pressed. ACTION_DOWN (0) sets a fixed colour, and
 * ACTION_UP (1) or ACTION_CANCEL (3) resets it to 0, which is transparent. It always returns
 * false, so the view's own touch and click handling still runs.
 */
package com.galvivo.adapters;

import android.view.MotionEvent;
import android.view.View;

class HighlightTouchListener implements View.OnTouchListener
{
    HighlightTouchListener(final StatsAdapter caller)
    {
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == 0)
        {
            view.setBackgroundColor(-3355444);
            return false;
        }
        else if (motionEvent.getAction() == 1)
        {
            view.setBackgroundColor(0);
            return false;
        }
        else if (motionEvent.getAction() == 3)
        {
            view.setBackgroundColor(0);
            return false;
        }
        else
        {
            return false;
        }
    }
}
