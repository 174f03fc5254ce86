/*
 * A button that can paint a spinner drawable centred over itself and swaps its label between idle,
 * selected and loading texts held in a LabelState. Animatable spinners are started from onDraw
 * when startPending is set. Other drawables are driven by an endless AlphaAnimation whose value is
 * written to the drawable level on each frame. setSelected refreshes the label from the same
 * LabelState, so the text follows the selection state.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatButton;

import androidx.core.view.ViewCompat;

import com.galvivo.phonetime.R;

import java.util.Arrays;

public class ProgressButton extends AppCompatButton {
    private boolean isLoading;
    private boolean usesAnimation;
    private boolean startPending;
    private Animation spinAnimation;
    /**
     * Loaded by the field initializer, which runs after the superclass constructor and before the
     * constructor body below.
     */
    private Drawable spinnerDrawable = getResources().getDrawable(R.drawable.default_spinner);
    private Transformation alphaTransformation;
    private Drawable[] savedCompoundDrawables;
    private LabelProvider labelState;

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public ProgressButton(Context context,
                          AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The selected and idle texts both start as the button's current text, and the loading
        // text is empty, so the label disappears while loading.
        LabelState labelState = new LabelState();
        labelState.setLoadingText("");
        labelState.setSelectedText(getText());
        labelState.setIdleText(getText());
        this.labelState = labelState;
        if (spinnerDrawable != null) {
            // Bounds are the drawable's intrinsic size anchored at 0,0; onDraw translates the
            // canvas to centre it.
            spinnerDrawable.setBounds(0, 0,
                                      spinnerDrawable.getIntrinsicWidth(),
                                      spinnerDrawable.getIntrinsicHeight());
            if (!(spinnerDrawable instanceof Animatable)) {
                // For a drawable that can't animate itself, an alpha running from 0 to 1 over 2 s
                // and restarting forever supplies a progress value. A start time of -1 starts the
                // animation on the first frame it is sampled.
                spinAnimation = new AlphaAnimation(0f, 1f);
                spinAnimation.setRepeatMode(Animation.RESTART);
                spinAnimation.setRepeatCount(Animation.INFINITE);
                spinAnimation.setDuration(2000);
                spinAnimation.setInterpolator(new LinearInterpolator());
                spinAnimation.setStartTime(-1);
                usesAnimation = true;
                alphaTransformation = new Transformation();
            }
            // Entering loading hides the label and stashes the four compound drawables (left, top,
            // right, bottom). Leaving it puts them back with their intrinsic bounds.
            if (isLoading) {
                setText(((LabelState) this.labelState).getLoadingText());
                savedCompoundDrawables = Arrays.copyOf(getCompoundDrawables(), 4);
                setCompoundDrawables(null, null, null, null);
                isLoading = true;
            } else {
                final boolean selected = isSelected();
                setText(((LabelState) this.labelState).getLabelFor(selected));
                if (savedCompoundDrawables != null) {
                    setCompoundDrawablesWithIntrinsicBounds(savedCompoundDrawables[0],
                                                            savedCompoundDrawables[1],
                                                            savedCompoundDrawables[2],
                                                            savedCompoundDrawables[3]);
                }
                isLoading = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw Spinner
        if (spinnerDrawable != null && isLoading) {
            canvas.save();
            // Centres the spinner using its minimum size; the integer halves round down.
            canvas.translate(getWidth() / 2 - spinnerDrawable.getMinimumWidth() / 2,
                             getHeight() / 2 - spinnerDrawable.getMinimumHeight() / 2);
            spinnerDrawable.draw(canvas);
            canvas.restore();
            long time = getDrawingTime();
            if (usesAnimation) {
                // The animation's alpha at the current drawing time becomes the drawable level on
                // its 0 to 10000 scale: 500 ms into a 2000 ms cycle gives alpha 0.25 and level
                // 2500. Posting an invalidate keeps frames coming while loading.
                spinAnimation.getTransformation(time, alphaTransformation);
                float scale = alphaTransformation.getAlpha();
                spinnerDrawable.setLevel((int) (scale * 10000));
                ViewCompat.postInvalidateOnAnimation(this);
            }
            // An Animatable spinner is started once, on the first draw after startPending is set,
            // and then runs by itself.
            if (startPending) {
                if (spinnerDrawable instanceof Animatable) {
                    ((Animatable) spinnerDrawable).start();
                    startPending = false;
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (labelState != null) {
            if (!isLoading) {
                boolean onDateSelected = isSelected();
                setText(((LabelState) labelState).getLabelFor(onDateSelected));
            } else {
                setText(((LabelState) labelState).getLoadingText());
            }
        }
    }

    /**
     * Holds the three label texts; as an inner class, each instance belongs to a ProgressButton.
     */
    public class LabelState implements LabelProvider {
        private CharSequence loadingText;
        private CharSequence selectedText;
        private CharSequence idleText;

        public CharSequence getLoadingText() {
            return loadingText;
        }

        public CharSequence getLabelFor(boolean selected) {
            if (selected) {
                return selectedText;
            } else {
                return idleText;
            }
        }

        public void setLoadingText(CharSequence calculatingText) {
            this.loadingText = calculatingText;
        }

        public void setSelectedText(CharSequence selectedText) {
            this.selectedText = selectedText;
        }

        public void setIdleText(CharSequence text) {
            this.idleText = text;
        }
    }

    /**
     * Declares no methods, so the code that reads the texts casts to LabelState, and the
     * labelState field must hold one.
     */
    public interface LabelProvider {
    }
}
