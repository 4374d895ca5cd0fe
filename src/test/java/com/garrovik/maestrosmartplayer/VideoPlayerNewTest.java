/*
 * Tests VideoPlayerNew, which plays a list of paths passed in its launch intent, starting at a
 * given index. Before each test, videos a (10000 ms) and b (20000 ms) are made, and player(pos)
 * launches with both. The tests read the static VideoPlayerNew.Path and currentplay. They cover
 * playing through to the end, and next and prev leaving past either end. They also cover
 * brightness swipes writing the system setting, and state kept across recreation and across a
 * killed process. The full-screen toggle is checked last.
 */
package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class VideoPlayerNewTest extends AppTestSupport {

	String a, b;

	@Before
	public void videos() throws Exception {
		a = video("Movies/a.mp4", 10000, null);
		b = video("Movies/b.mp4", 20000, null);
	}

	ActivityController<VideoPlayerNew> player(int pos) {
		// Returns the controller rather than the activity, so tests can pause, save, recreate or
		// destroy it.
		return Robolectric.buildActivity(VideoPlayerNew.class, play(VideoPlayerNew.class, pos, a, b)).setup();
	}

	@Test
	public void playsThePassedPlaylistToItsEndAndLogsTheFirstVideo() throws Exception {
		VideoPlayerNew player = player(0).get();
		VideoView video = surface(player);
		assertTrue(video.isPlaying());
		// The end of a at 10000 ms moves straight on to b without leaving the activity.
		idle(10000);
		assertEquals(b, VideoPlayerNew.Path);
		assertTrue(video.isPlaying());
		// The end of b at 20000 ms is past the list, so the activity finishes. Only a appears in
		// the log, though b also played.
		idle(20000);
		assertTrue(player.isFinishing());
		assertEquals(Arrays.asList(a), logged());
	}

	@Test
	public void nextAndPreviousStepAndLeavePastEitherEnd() {
		VideoPlayerNew player = player(0).get();
		surface(player);
		controls(player).findViewById(R.id.next).performClick();
		assertEquals(b, VideoPlayerNew.Path);
		assertFalse(player.isFinishing());
		controls(player).findViewById(R.id.next).performClick();
		assertTrue(player.isFinishing());

		// Path is static and outlives the finished activity, so it is cleared before the second
		// launch.
		VideoPlayerNew.Path = null;
		player = player(0).get();
		surface(player);
		controls(player).findViewById(R.id.prev).performClick();
		// From index 0, prev finishes the activity instead of wrapping to the last video.
		assertTrue(player.isFinishing());
	}

	@Test
	public void brightnessSwipesWriteTheSystemSettingAndShowTheToast() throws Exception {
		VideoPlayerNew player = player(0).get();
		surface(player);
		// Starting at 100, an upward swipe of 100 raises the setting by 10 and each downward one
		// lowers it by 10: 100 → 110 → 100 → 90.
		Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		swipe(player.brt_view, 0, -100);
		assertEquals(110, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(R.id.toast_layout_root, ShadowToast.getLatestToast().getView().getId());
		swipe(player.brt_view, 0, 100);
		swipe(player.brt_view, 0, 100);
		assertEquals(90, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void recreationKeepsTheVideoItsPositionAndPlayState() {
		ActivityController<VideoPlayerNew> controller = player(0);
		surface(controller.get());
		controls(controller.get()).findViewById(R.id.next).performClick();
		// After next moves to b and 4000 ms pass, recreation must come back on b at index 1. It
		// must still be playing at about 4000 ms.
		idle(4000);
		VideoView video = surface(controller.recreate().get());
		assertEquals(b, VideoPlayerNew.Path);
		assertEquals(1, VideoPlayerNew.currentplay);
		assertTrue(video.isPlaying());
		assertEquals(4000, video.getCurrentPosition(), 100);

		controller.get().pause();
		video = surface(controller.recreate().get());
		assertFalse(video.isPlaying());
		// After a paused recreation, a prev click starts playback again.
		controls(controller.get()).findViewById(R.id.prev).performClick();
		idle(0);
		assertTrue(video.isPlaying());

		controls(controller.get()).findViewById(R.id.next).performClick();
		idle(2000);
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		VideoPlayerNew.Path = null; // the process was killed, its statics with it
		// The new intent names index 0 (a, 10000 ms), yet the saved state wins. The duration is
		// b's 20000 ms and the position is about 2000 ms.
		video = surface(Robolectric.buildActivity(VideoPlayerNew.class, play(VideoPlayerNew.class, 0, a, b)).setup(saved).get());
		assertEquals(20000, video.getDuration());
		assertEquals(2000, video.getCurrentPosition(), 100);
	}

	@Test
	public void aLaunchAfterASaveWithoutRecreationPlaysTheIncomingVideo() {
		// A full lifecycle that saves state but is never recreated. The next launch at index 1
		// must still play b rather than anything left by the first.
		player(0).pause().saveInstanceState(new Bundle()).stop().destroy();
		player(1);
		assertEquals(b, VideoPlayerNew.Path);
	}

	@Test
	public void fullScreenSwitchesToTheWindowedSizeAndBack() {
		VideoPlayerNew player = player(0).get();
		surface(player);
		VideoView video = (VideoView) player.findViewById(R.id.video_view);
		DisplayMetrics dm = player.getResources().getDisplayMetrics();
		controls(player).findViewById(R.id.fullscreen).performClick();
		// The first click switches to the windowed 300 by 250 dp, scaled by the density. The
		// second click restores the full display width.
		assertEquals((int) (300 * dm.density), video.getLayoutParams().width);
		assertEquals((int) (250 * dm.density), video.getLayoutParams().height);
		controls(player).findViewById(R.id.fullscreen).performClick();
		assertEquals(dm.widthPixels, video.getLayoutParams().width);
		assertTrue(player.isFullScreen());
	}
}
