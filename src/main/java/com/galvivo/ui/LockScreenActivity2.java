/*
 * An activity whose touch input goes through a GestureDetector: dragging fades the lock-screen
 * layout, and a long enough fling finishes the activity. dispatchTouchEvent passes each event to
 * the detector before any view sees it. onTouchEvent also passes events to the detector.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.phonetime.R;

public class LockScreenActivity2 extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(new LockScreenGestureListener());
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once the detector consumes an event, it stops here and child views never receive it. The
		// null check covers events that arrive before onCreate has built the detector.
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private class LockScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float scrolledX, float scrolledY) {

			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLockScreen);
			if (event1 != null && event2 != null) {
				// Alpha falls linearly with the Manhattan distance of the drag and reaches zero at
				// half the layout width. For example, with width 1000, a drag of 150 right and 100
				// down gives 1 - 250/500 = 0.5.
				float alpha = 1 - (Math.abs(event2.getX() - event1.getX()) + Math.abs(event2.getY() - event1.getY())) / (relativeLayout.getWidth() / 2);
				// Long drags push alpha below zero, so it is clamped at 0.
				relativeLayout.setAlpha(alpha <= 0 ? 0 : alpha);
			}

			return super.onScroll(event1, event2, scrolledX, scrolledY);
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLockScreen);
			// Both limits are taken from half the layout width, so vertical and horizontal flings
			// must cover the same distance.
			float rangeX = relativeLayout.getWidth() / 2;
			float rangeY = relativeLayout.getWidth() / 2;
			if (event1 != null && event2 != null) {
				// A fling that covers more than the limit on either axis finishes the activity.
				// For example, with width 1000, a 600-pixel vertical fling closes it. A shorter
				// fling returns false and is left unconsumed.
				boolean cancel = Math.abs(event1.getY() - event2.getY()) > rangeY || Math.abs(event1.getX() - event2.getX()) > rangeX;
				if (cancel) {
					finish();
					return true;
				}
			}
			return false;
		}
	}

}
