/*
 * Custom slide control built in code: a rounded background bar with a centred white label, and a
 * lock icon button aligned left over it. Touches go to SwipeTouchListener, which receives this
 * view. The static helpers either animate the icon back to the left edge while fading the label
 * in, or animate the icon's width down to minWidth. Their listeners get the button and the running
 * animator.
 */
package com.galvivo.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvivo.phonetime.R;

public class SwipeButton extends RelativeLayout {

    boolean unlocked;
    float touchStartX;
    int minWidth;
    Drawable unlockIcon;
    Drawable lockIcon;
    TextView label;
    ImageView icon;
    Activity activity;

    public SwipeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RelativeLayout viewGroup = new RelativeLayout(context);
        LayoutParams layoutParamsController = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, turning the rule on; the same value is used for every rule
        // below.
        layoutParamsController.addRule(CENTER_IN_PARENT, -1);
        viewGroup.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_rounded));
        this.addView(viewGroup, layoutParamsController);
        label = new TextView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_IN_PARENT, -1);
        label.setText("SWIPE TO CONTINUE");
        label.setTextColor(Color.WHITE);
        label.setPadding(35, 35, 35, 35);
        viewGroup.addView(label, lp2);
        icon = new ImageView(context);
        unlockIcon = getContext().getDrawable(R.drawable.ic_lock_open_white_24dp);
        lockIcon = getContext().getDrawable(R.drawable.ic_lock_white_24dp);
        icon.setImageDrawable(unlockIcon);
        icon.setPadding(40, 40, 40, 40);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(ALIGN_PARENT_LEFT, -1);
        iconParams.addRule(CENTER_VERTICAL, -1);
        icon.setBackground( context.getDrawable(R.drawable.shape_button));
        icon.setImageDrawable(unlockIcon);
        // Added after the background bar, so the icon is drawn above it at the left edge.
        this.addView(icon, iconParams);
        this.setOnTouchListener(new SwipeTouchListener(this) );
    }

    static void slideBack(SwipeButton v) {
        // Animates from the icon's current x back to 0, the left edge, easing in and out.
        final ValueAnimator slide = ValueAnimator.ofFloat(v.icon.getX(), 0);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.addUpdateListener(new SwipeButtonAnimatorUpdateListener(v, slide));
        ObjectAnimator textOn = ObjectAnimator.ofFloat(v.label, "alpha", 1);
        // Only the slide gets 200 ms; the alpha animator keeps its default duration inside the
        // set.
        slide.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(textOn, slide);
        animatorSet.start();
    }

    static void shrinkButton(SwipeButton v) {
        // Runs from the icon's current width to minWidth; the end listener receives the button.
        ValueAnimator lastAnimationView = ValueAnimator.ofInt(v.icon.getWidth(), v.minWidth);
        lastAnimationView.addUpdateListener(new SwipeWidthUpdateListener(v, lastAnimationView));
        lastAnimationView.addListener(new SwipeButtonAnimationEndListener(v));
        ObjectAnimator textOff = ObjectAnimator.ofFloat(v.label, "alpha", 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(textOff, lastAnimationView);
        animatorSet.start();
    }
}
