/*
 * On-screen player controls that inflate their layout into themselves in setAnchorView, drive a
 * MediaPlayerControl, and add themselves to the anchor while shown. Call setMediaPlayer and
 * setAnchorView before show(), because the click handlers call the player and show() does nothing
 * without an anchor. Two runnables posted on this view share the showing flag: updateProgress
 * refreshes the bar every second, and hide removes the view and stops that loop. Each click or
 * seek calls show() again, which restarts the 3-second hide timer.
 */
package com.garrovik.maestrosmartplayer.utills;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrovik.maestrosmartplayer.R;

import java.util.Locale;

/**
 * The players' on-screen controls: previous, rewind, play/pause, forward, next, full screen, and a
 * seek bar between the current time and the duration. show() puts them at the bottom of the anchor
 * view for a few seconds, keeping the bar and the times up to date meanwhile.
 */
public class VideoControllerView extends FrameLayout {

	/**
	 * Time after the last show() before hide runs.
	 */
	private static final int SHOW_TIME_MS = 3000;
	/**
	 * Rewind and fast-forward move this far from the current position.
	 */
	private static final int SEEK_STEP_MS = 5000;
	private static final int PROGRESS_INTERVAL_MS = 1000;
	/**
	 * The seek bar counts in thousandths of the duration: 30000 ms into 120000 ms shows as 250.
	 */
	private static final int PROGRESS_MAX = 1000;

	/** What the controls drive: the players implement it over their VideoView. */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private MediaPlayerControl player;
	private ViewGroup anchor;
	private boolean showing;
	private Button pauseButton;
	private Button nextButton;
	private Button prevButton;
	private SeekBar progress;
	private TextView currentTime;
	private TextView endTime;
	private View.OnClickListener nextListener;
	private View.OnClickListener prevListener;

	/**
	 * The showing check makes a stray or repeated run harmless. It cancels updateProgress before
	 * detaching, so the 1-second refresh does not run on a removed view.
	 */
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			if (showing) {
				removeCallbacks(updateProgress);
				anchor.removeView(VideoControllerView.this);
				showing = false;
			}
		}
	};

	/**
	 * Re-posts itself, so only removeCallbacks in hide or show stops it.
	 */
	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	};

	public VideoControllerView(Context context) {
		super(context);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	// The controls are made here and sit at the bottom of the anchor while shown.
	public void setAnchorView(ViewGroup view) {
		anchor = view;
		// Clears any earlier inflation, so a second call does not stack two copies of the layout.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, true);
		pauseButton = (Button) findViewById(R.id.pause);
		nextButton = (Button) findViewById(R.id.next);
		prevButton = (Button) findViewById(R.id.prev);
		progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
		currentTime = (TextView) findViewById(R.id.time_current);
		endTime = (TextView) findViewById(R.id.time_total);
		progress.setMax(PROGRESS_MAX);

		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If playing but canPause() is false, nothing changes, but the controls are still
				// re-shown; show() then sets the label from isPlaying().
				if (player.isPlaying()) {
					if (player.canPause()) {
						player.pause();
					}
				} else {
					player.start();
				}
				show();
			}
		});
		findViewById(R.id.rew).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.canSeekBackward()) {
					player.seekTo(player.getCurrentPosition() - SEEK_STEP_MS);
				}
				show();
			}
		});
		findViewById(R.id.ffwd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player.canSeekForward()) {
					player.seekTo(player.getCurrentPosition() + SEEK_STEP_MS);
				}
				show();
			}
		});
		findViewById(R.id.fullscreen).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				player.toggleFullScreen();
				show();
			}
		});
		// Only drags by the user seek. The once-a-second setProgress also moves the bar, and
		// without the fromUser check each refresh would seek again.
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				if (fromUser) {
					// The long cast keeps duration × 1000 from overflowing int for durations over
					// 2147483 ms. With duration 200000 and value 500 it seeks to 100000.
					player.seekTo((int) ((long) player.getDuration() * value / PROGRESS_MAX));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Dragging cancels the hide timer so the controls stay up; onStopTrackingTouch
				// calls show(), which starts it again.
				removeCallbacks(hide);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				show();
			}
		});
		// Applies prev/next listeners stored before the buttons existed.
		setPrevNextButtons();
	}

	// A null listener hides its button.
	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
		nextListener = next;
		prevListener = prev;
		setPrevNextButtons();
	}

	private void setPrevNextButtons() {
		// Before setAnchorView the buttons are null, so the listeners are only stored here and
		// applied once the layout is inflated.
		if (nextButton != null) {
			nextButton.setOnClickListener(nextListener);
			nextButton.setVisibility(nextListener == null ? GONE : VISIBLE);
			prevButton.setOnClickListener(prevListener);
			prevButton.setVisibility(prevListener == null ? GONE : VISIBLE);
		}
	}

	public void show() {
		// No anchor means nothing to attach to, so the call is ignored.
		if (anchor == null) {
			return;
		}
		// Adds the view once, full width and wrapped height, at the bottom of the anchor.
		if (!showing) {
			anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			showing = true;
		}
		// Drops any queued refresh and runs one now, so the bar is current at once and only one
		// refresh loop stays queued.
		removeCallbacks(updateProgress);
		updateProgress.run();
		// Restarts the 3-second countdown from this call.
		removeCallbacks(hide);
		postDelayed(hide, SHOW_TIME_MS);
	}

	private void setProgress() {
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		// An unknown or zero duration leaves the bar where it was, which avoids division by zero:
		// position 45000 of 180000 gives 250.
		if (duration > 0) {
			progress.setProgress((int) ((long) position * PROGRESS_MAX / duration));
		}
		// The buffer percentage 0 to 100 is scaled to the bar: 40 becomes 400.
		progress.setSecondaryProgress(player.getBufferPercentage() * PROGRESS_MAX / 100);
		currentTime.setText(stringForTime(position));
		endTime.setText(stringForTime(duration));
		pauseButton.setText(player.isPlaying() ? R.string.pause : R.string.play);
	}

	private static String stringForTime(int timeMs) {
		// A negative time is shown as 0. For example, 3725000 ms is 3725 s, which gives "1:02:05",
		// and 125000 ms gives "02:05".
		int seconds = Math.max(timeMs, 0) / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
