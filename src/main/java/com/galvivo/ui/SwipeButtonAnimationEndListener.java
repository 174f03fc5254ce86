/*
 * When the animation ends, marks the SwipeButton as locked again and puts its lock icon back.
 */
package com.galvivo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeButtonAnimationEndListener extends AnimatorListenerAdapter {
    final SwipeButton button;

    SwipeButtonAnimationEndListener(SwipeButton outer) {
        this.button = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        button.unlocked = false;
        button.icon.setImageDrawable(button.lockIcon);
    }
}
