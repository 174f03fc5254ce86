// Stand-in for felipecsl's GifImageView (library not served): an ImageView that shows a GIF from its bytes,
// animated through android.graphics.Movie (first frame only, via BitmapFactory, when Movie cannot read it).
// f = setBytes and g = startAnimation, the names its caller uses.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    private Movie movie;
    private long animationStart = -1;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the GIF; its first frame shows until the animation starts. */
    public void f(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie == null || movie.duration() <= 0) {
            movie = null;
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    /** Starts playing the frames in a loop. */
    public void g() {
        animationStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        movie.setTime(animationStart < 0 ? 0 : (int) ((SystemClock.uptimeMillis() - animationStart) % movie.duration()));
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        int saved = canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(saved);
        if (animationStart >= 0) postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }
}
