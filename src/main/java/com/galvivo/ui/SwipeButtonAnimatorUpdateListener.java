/*
 * On every animation frame, moves the SwipeButton's icon horizontally to the current value of the
 * animator passed in at construction.
 */
package com.galvivo.ui;

import android.animation.ValueAnimator;

class SwipeButtonAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeButton button;
    final ValueAnimator animator;

    SwipeButtonAnimatorUpdateListener(SwipeButton outer, ValueAnimator animator) {
        this.button = outer;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Reads the stored animator rather than the callback argument. The cast needs that
        // animator to produce Float values; any other type throws ClassCastException.
        float x = (float) animator.getAnimatedValue();
        button.icon.setX(x);
    }
}
