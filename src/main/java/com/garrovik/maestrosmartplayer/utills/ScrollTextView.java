package com.garrovik.maestrosmartplayer.utills;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A single line of text that scrolls across the view from its right edge until it has left on
 * the left, over and over; it can be paused where it is and resumed from there.
 */
public class ScrollTextView extends TextView {

	private static final int PIXELS_PER_SECOND = 100;

	private Scroller scroller;
	private int xPaused;
	private boolean paused = true;

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
	}

	public void startScroll() {
		xPaused = -getWidth();
		paused = true;
		resumeScroll();
	}

	public void resumeScroll() {
		if (!paused) {
			return;
		}
		paused = false;
		scroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(scroller);
		int distance = textWidth() - xPaused;
		scroller.startScroll(xPaused, 0, distance, 0, Math.max(distance, 0) * 1000 / PIXELS_PER_SECOND);
		invalidate();
	}

	public void pauseScroll() {
		if (scroller == null || paused) {
			return;
		}
		paused = true;
		scroller.computeScrollOffset();
		xPaused = scroller.getCurrX();
		scroller.abortAnimation();
		scrollTo(xPaused, 0);
	}

	private int textWidth() {
		return (int) getPaint().measureText(getText().toString());
	}

	// Starts over from the right edge once the text has left.
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller != null && scroller.isFinished() && !paused) {
			startScroll();
		}
	}
}
