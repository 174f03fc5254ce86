/*
 * Animator listener that, on each frame, sets the SwipeButton icon's layout width to the
 * animator's current integer value, so the icon widens or narrows as the animation runs.
 */
package com.galvivo.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class SwipeWidthUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    SwipeWidthUpdateListener(SwipeButton swipebutton, ValueAnimator valueanimator)
    {
        button = swipebutton;
        animator = valueanimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        ViewGroup.LayoutParams layoutparams = button.icon.getLayoutParams();
        // Reads the animator stored at construction, not the parameter. Its animated value must be
        // an Integer, or the cast throws.
        layoutparams.width = ((Integer)animator.getAnimatedValue()).intValue();
        button.icon.setLayoutParams(layoutparams);
    }

    final ValueAnimator animator;
    final SwipeButton button;
}
