package com.garrovik.maestrosmartplayer.utills;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single line of text that scrolls across the view from its right edge until it has left on
 * the left, over and over; it can be paused where it is and resumed from there.
 */
public class ScrollTextView extends TextView {

	private static final int PIXELS_PER_SECOND = 100;
	private static final int FRAME_MS = 16;

	private boolean running;
	private boolean fromEdge;
	private float x;
	private long lastStep;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (fromEdge || x > getPaint().measureText(getText().toString())) {
				x = -getWidth();
				// Before the first layout the width is not known yet: start from the edge once it is.
				fromEdge = getWidth() == 0;
			} else {
				x += (now - lastStep) * PIXELS_PER_SECOND / 1000f;
			}
			lastStep = now;
			scrollTo((int) x, 0);
			postDelayed(this, FRAME_MS);
		}
	};

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
	}

	public void startScroll() {
		fromEdge = true;
		running = false;
		removeCallbacks(step);
		resumeScroll();
	}

	public void pauseScroll() {
		running = false;
		removeCallbacks(step);
	}

	public void resumeScroll() {
		if (!running) {
			running = true;
			lastStep = SystemClock.uptimeMillis();
			post(step);
		}
	}
}
