/*
 * Static helpers that animate or resize ordinary Android views: a background colour fade, a height
 * animation handed back unstarted, a one-off fade-in, a short flashing highlight, a relative
 * vertical slide and a one-shot resize of a ListView to fit its rows. The only shared state is
 * savedBackground. flashBackground fills it with the view's old background and clears it again
 * from a delayed main-thread task.
 */
package com.galvivo.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.AppComponents;

public class AnimationUtils2 {
    /**
     * Interpolates in ARGB space between the two packed colours and writes each frame to the
     * view's background. It starts at once and uses the default ValueAnimator duration.
     */
    public static void animateBackgroundColor(final View view, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(colorFrom), Integer.valueOf(colorTo)});
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor(((Integer) animator.getAnimatedValue()).intValue());
            }
        });
        colorAnimation.start();
    }

    /**
     * Builds an int animator from heightStart to heightEnd that rewrites the view's layout height
     * on each frame. It is returned without being started, so the caller sets the duration and
     * starts it.
     */
    public static ValueAnimator animateHeight(View view, int heightStart, int heightEnd, final boolean afterWrap) {
        final View view2 = view;
        ValueAnimator heightAnim = ValueAnimator.ofInt(new int[]{heightStart, heightEnd});
        final View view3 = view;
        final int i = heightEnd;
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                int updatedHeight = ((Integer) updatedAnimation.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams p = view3.getLayoutParams();
                p.height = updatedHeight;
                view3.setLayoutParams(p);
            }
        });
        heightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With afterWrap, the final fixed height is replaced by -2 (WRAP_CONTENT), so
                // after the animation the view sizes itself to its content again.
                if (afterWrap) {
                    View view = view2;
                    ViewGroup.LayoutParams p = view.getLayoutParams();
                    p.height = -2;
                    view.setLayoutParams(p);
                }
                // i is heightEnd, captured when the animator was built. Because onAnimationEnd
                // also fires after a cancel, a cancelled collapse toward 0 still hides the view.
                if (i == 0) {
                    // GONE, so a fully collapsed view stops taking layout space.
                    view2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return heightAnim;
    }

    /**
     * setLayoutParams is needed so the new height in pixels triggers a fresh layout; changing the
     * field alone would not.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = height;
        view.setLayoutParams(p);
    }

    /**
     * Plays a single 350 ms linear fade from transparent to opaque. With a repeat count of 0, the
     * reverse repeat mode (2) has no effect.
     */
    public static void fadeIn(ImageView img) {
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(350);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setRepeatCount(0);
        fadeInAnimation.setRepeatMode(2);
        img.startAnimation(fadeInAnimation);
    }

    /**
     * Holds the background the view had before flashBackground replaced it. It is non-null only
     * while a flash is pending, and that also acts as the guard against overlapping flashes.
     */
    public static Drawable savedBackground;

    /**
     * Swaps in the given colour resource, pulses the view's alpha, and after 550 ms posts a task
     * that stops the pulse and restores the old background. A call made while a flash is pending
     * is ignored, even for a different view.
     */
    public static void flashBackground(final View view, int color) {
        if (savedBackground == null) {
            savedBackground = view.getBackground();
            view.setBackgroundResource(color);
            Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(350);
            fadeInAnimation.setInterpolator(new LinearInterpolator());
            // Repeat count -1 runs forever and mode 2 reverses each cycle, so the view pulses
            // until clearAnimation. 550 ms covers one 350 ms fade-in and 200 ms of the fade back.
            fadeInAnimation.setRepeatCount(-1);
            fadeInAnimation.setRepeatMode(2);
            view.startAnimation(fadeInAnimation);
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    view.clearAnimation();
                    view.setBackground(AnimationUtils2.savedBackground);
                    AnimationUtils2.savedBackground = null;
                }
            }, 550);
        }
    }

    /**
     * Sets the list's layout height to the sum of its visible rows plus dividers. For example,
     * rows of 40, 50 and 30 px with minListItemHeight 48 and a 2 px divider give 48+50+48+2*2 =
     * 150.
     */
    public static void fitListViewHeight(ListView listView, int overrideWidth) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        listView.measure(0, 0);
        if (overrideWidth == 0) {
            // Integer.MIN_VALUE is the AT_MOST mode, so a zero overrideWidth becomes a spec of at
            // most the list's current width.
            overrideWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), Integer.MIN_VALUE);
        }
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so an adapter that recycles it
            // reuses one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            // Hidden rows add no height but still count toward dividers, and
            // each visible row counts at least minListItemHeight.
            if (view.getVisibility() == View.VISIBLE) {
                view.measure(overrideWidth, 0);
                totalHeight += Math.max(Dimens2.minListItemHeight, view.getMeasuredHeight());
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted for count-1 gaps, hidden rows included. With an empty adapter the
        // divider term is -1 times the divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Moves the view by height pixels from its current Y with an ease-in-out curve; a negative
     * height moves it up.
     */
    public static void slideY(View view, float height, long duration) {
        view.animate().yBy(height).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
