package com.garrovik.maestrosmartplayer.utills;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a swipe on a view into one call: a mostly vertical swipe calls onScrollUp or onScrollDown,
 * a mostly horizontal one onScrollLeft or onScrollRight with the horizontal movement as
 * milliseconds to seek (negative to the left). Callers override the four methods.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/** Milliseconds of seeking per pixel of horizontal swipe. */
	private static final float SEEK_MS_PER_PIXEL = 10;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) {
				return false;
			}
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (diffX > 0) {
					onScrollRight(diffX * SEEK_MS_PER_PIXEL);
				} else {
					onScrollLeft(diffX * SEEK_MS_PER_PIXEL);
				}
			} else if (diffY > 0) {
				onScrollDown();
			} else {
				onScrollUp();
			}
			return true;
		}
	}

	public void onScrollUp() {
	}

	public void onScrollDown() {
	}

	public void onScrollLeft(float delta) {
	}

	public void onScrollRight(float delta) {
	}
}
