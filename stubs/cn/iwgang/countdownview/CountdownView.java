// Stand-in for iwgang's CountdownView (library not served): shows the time left (h:mm:ss or mm:ss), counts it down
// each second and calls its end listener at zero. e = start, the name its caller uses.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private OnCountdownEndListener endListener;
    private CountDownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    /** Starts counting down from millis (a running countdown is replaced). */
    public void e(long millis) {
        if (timer != null) timer.cancel();
        show(millis);
        if (millis <= 0) {
            finished();
            return;
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
                finished();
            }
        }.start();
    }

    private void finished() {
        timer = null;
        if (endListener != null) endListener.onEnd(this);
    }

    private void show(long millis) {
        long seconds = (Math.max(millis, 0) + 999) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        setText(h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) timer.cancel();
        timer = null;
    }
}
