/*
 * Drags a SwipeButton's icon along its track. On move, the icon follows the finger, centred under
 * it within the button, and the label fades as the icon advances. On up, a release at or past the
 * right edge finishes the button's activity, and the icon is then shrunk or slid back depending on
 * the unlocked flag. Down is accepted, and other actions return false.
 */
package com.galvivo.ui;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements android.view.View.OnTouchListener {

    SwipeTouchListener(SwipeButton swipebutton)
    {
        button = swipebutton;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        // Returning true for down lets the view keep receiving the move and up events of the
        // gesture.
        case 0: // '\0'
            break;

        case 1: // '\001'
            // The icon is slid back before finish, and this needs a non-null activity on the
            // button.
            if(motionevent.getX() >= (float)button.getWidth() && button.activity != null)
            {
                SwipeButton.slideBack(button);
                button.activity.finish();
            }
            if(button.unlocked)
                SwipeButton.shrinkButton(button);
            else
            {
                button.minWidth = button.icon.getWidth();
                if((float)button.icon.getX() + (float)button.icon.getWidth() > (double)((float)button.getWidth()) * 0.84999999999999998D)
                    SwipeButton.slideBack(button);
                else
                    SwipeButton.slideBack(button);
            }
            break;

        case 2: // '\002'
            view.performClick();
            // A touchStartX of 0 counts as unset, so the icon's position at the first move is
            // recorded as the drag origin.
            if(button.touchStartX == 0.0F)
                button.touchStartX = button.icon.getX();
            // The icon follows only when the finger is past the origin plus half an icon and the
            // icon's right edge would stay inside the button.
            if(motionevent.getX() > button.touchStartX + (float)(button.icon.getWidth() / 2) && motionevent.getX() + (float)(button.icon.getWidth() / 2) < (float)button.getWidth())
            {
                button.icon.setX(motionevent.getX() - (float)(button.icon.getWidth() / 2));
                // For example, with button width 1000, an icon of width 100 at x 300 gives alpha 1
                // - 1.3 * 400 / 1000 = 0.48.
                button.label.setAlpha(1.0F - (1.3F * ((float)button.icon.getX() + (float)button.icon.getWidth())) / (float)button.getWidth());
            }

            // Snaps the icon flush to the right end once the finger passes it. A width of 1000
            // with an icon of 100 puts it at x 900.
            if(motionevent.getX() + (float)(button.icon.getWidth() / 2) > (float)button.getWidth() && (float)button.icon.getX() + (float)(button.icon.getWidth() / 2) < (float)button.getWidth())
                button.icon.setX(button.getWidth() - button.icon.getWidth());
            // Snaps the icon to x 0 when the finger is within half an icon of the left edge.
            if(motionevent.getX() < (float)(button.icon.getWidth() / 2) && (float)button.icon.getX() > 0.0F)
                button.icon.setX(0.0F);
            break;

        default:
            return false;
        }
        return true;
    }

    final SwipeButton button;
}
