/*
 * Tests VideoPlayerPlaylist, which plays a folder's list from a chosen index, with the folder
 * passed as the fPath extra. Before each test, a, b and c (10, 20 and 30 s) are made under Movies.
 * The tests read the static Path, currentplay and playlist as well as the session values in prefs.
 * They cover the controls, and next and prev wrapping at both ends. They cover the three outcomes
 * at a video's end: loop all, loop one and going home. The marquee, the swipe gestures,
 * recreation, rotation and a killed process are covered too.
 */
package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.garrovik.maestrosmartplayer.utills.ScrollTextView;
import com.garrovik.maestrosmartplayer.utills.SessionManager;
import com.garrovik.maestrosmartplayer.utills.VideoControllerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class VideoPlayerPlaylistTest extends AppTestSupport {

	/**
	 * folder is the Movies directory the player receives as fPath and later hands back to Home.
	 */
	String folder, a, b, c;

	@Before
	public void videos() throws Exception {
		folder = root + "/Movies";
		a = video("Movies/a.mp4", 10000, null);
		b = video("Movies/b.mp4", 20000, null);
		c = video("Movies/c.mp4", 30000, null);
	}

	ActivityController<VideoPlayerPlaylist> player(int pos) {
		return Robolectric.buildActivity(VideoPlayerPlaylist.class,
				play(VideoPlayerPlaylist.class, pos, a, b, c).putExtra("fPath", folder)).setup();
	}

	@Test
	public void playsTheChosenVideoLogsItAndATouchShowsControlsThatActOnIt() throws Exception {
		VideoPlayerPlaylist player = player(1).get();
		VideoView video = surface(player);
		assertTrue(video.isPlaying());
		assertEquals(20000, video.getDuration());
		// Launching at index 1 plays b and logs it once.
		assertEquals(Arrays.asList(b), logged());

		VideoControllerView controls = controls(player);
		controls.findViewById(R.id.pause).performClick();
		assertFalse(video.isPlaying());
		controls.findViewById(R.id.pause).performClick();
		assertTrue(video.isPlaying());
		controls.findViewById(R.id.ffwd).performClick();
		idle(0);
		// ffwd is expected to jump at least 5000 ms.
		assertTrue(video.getCurrentPosition() >= 5000);
		controls.findViewById(R.id.fullscreen).performClick();
		assertTrue(SessionManager.isfullscreen(prefs));
		idle(3000);
		// With no touch for 3000 ms after the last click, the controller view is gone from
		// video_frame.
		assertNull(find(player.findViewById(R.id.video_frame), VideoControllerView.class));
	}

	@Test
	public void nextAndPreviousWrapAtBothEndsAndLogEachVideo() throws Exception {
		// Starts at c, the last index 2. Next wraps to a at index 0 and prev wraps back to c, and
		// each step saves the index and is logged: c at launch, then a, then c.
		VideoPlayerPlaylist player = player(2).get();
		surface(player);
		VideoControllerView controls = controls(player);
		controls.findViewById(R.id.next).performClick();
		assertEquals(a, VideoPlayerPlaylist.Path);
		assertEquals(0, SessionManager.Get_CurrentPlay(prefs));
		controls.findViewById(R.id.prev).performClick();
		assertEquals(c, VideoPlayerPlaylist.Path);
		assertEquals(2, SessionManager.Get_CurrentPlay(prefs));
		assertEquals(Arrays.asList(c, a, c), logged());
	}

	@Test
	public void atTheEndLoopAllPlaysTheNextWrapsAndRebuildsAChangedList() throws Exception {
		SessionManager.save_LoopAll(prefs, true);
		VideoPlayerPlaylist player = player(2).get();
		VideoView video = surface(player);
		// With loop all, the end of c at 30000 ms wraps to a, which keeps playing.
		idle(30000);
		assertEquals(a, VideoPlayerPlaylist.Path);
		assertTrue(video.isPlaying());

		// sorts before the playing a, so a's old index 0 names this video in the rebuilt list
		String first = video("Movies/0.mp4", 5000, null);
		// When a ends, the list is rebuilt with 0.mp4 first. The expected b at index 2 shows the
		// next video follows a's position in the rebuilt list (1). Going from a's old index 0
		// would give index 1 and replay a.
		idle(10000);
		assertEquals(Arrays.asList(first, a, b, c), VideoPlayerPlaylist.playlist);
		assertEquals(b, VideoPlayerPlaylist.Path);
		assertEquals(2, SessionManager.Get_CurrentPlay(prefs));
	}

	@Test
	public void atTheEndLoopPlaysTheSameVideoAgain() {
		SessionManager.save_Loop(prefs, true);
		VideoPlayerPlaylist player = player(0).get();
		VideoView video = surface(player);
		// With loop on, the end of a at 10000 ms plays a again and the activity stays open.
		idle(10000);
		assertTrue(video.isPlaying());
		assertEquals(a, VideoPlayerPlaylist.Path);
		assertFalse(player.isFinishing());
	}

	@Test
	public void atTheEndWithoutLoopingItGoesBackHome() {
		VideoPlayerPlaylist player = player(0).get();
		surface(player);
		idle(10000);
		assertTrue(player.isFinishing());
		// Without looping, the end finishes the player and starts Home with the folder as its path
		// extra.
		assertEquals(folder, follow(player, Home.class).getIntent().getStringExtra("path"));
	}

	@Test
	public void marqueeScrollsTheSavedTextAtItsColourSizeAndPositionAndPausesWithTheVideo() {
		// The marquee settings are stored as strings. Position "3" is expected to give a bottom
		// margin of 60.
		SessionManager.save_showmarquee(prefs, true);
		SessionManager.Save_Marquee(prefs, "Breaking news");
		SessionManager.Save_MarqueeColor(prefs, String.valueOf(Color.RED));
		SessionManager.Save_MarqueeSize(prefs, "20");
		SessionManager.Save_MarqueePosition(prefs, "3");
		VideoPlayerPlaylist player = player(0).get();
		surface(player);
		ScrollTextView text = (ScrollTextView) player.findViewById(R.id.MarqueeText);
		assertEquals("Breaking news", text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				player.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
		assertEquals(60, ((FrameLayout.LayoutParams) text.getLayoutParams()).bottomMargin);

		int x = text.getScrollX();
		idle(1000);
		// While playing, the text scrolls more than 50 px in 1000 ms. Paused, it holds still, and
		// it moves on once playback resumes.
		assertTrue(text.getScrollX() > x + 50);
		controls(player).findViewById(R.id.pause).performClick();
		x = text.getScrollX();
		idle(1000);
		assertEquals(x, text.getScrollX());
		controls(player).findViewById(R.id.pause).performClick();
		idle(1000);
		assertTrue(text.getScrollX() > x + 50);
	}

	@Test
	public void swipesChangeVolumeWindowBrightnessAndSeek() {
		VideoPlayerPlaylist player = player(1).get();
		VideoView video = surface(player);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int volume = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// A vertical swipe of 100 on vol_view moves STREAM_MUSIC by one step: up raises it and
		// down lowers it.
		swipe(player.vol_view, 0, -100);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		swipe(player.vol_view, 0, 100);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		swipe(player.brt_view, 0, -100);
		swipe(player.brt_view, 0, -100);
		swipe(player.brt_view, 0, 100);
		// Brightness here goes to the window, not the system setting. Two upward swipes and one
		// downward swipe leave it at 15/255.
		assertEquals(15f / 255, player.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(R.id.toast_layout_root, ShadowToast.getLatestToast().getView().getId());

		idle(5000);
		int position = video.getCurrentPosition();
		// At about 5000 ms, a 200 swipe right on vol_view seeks +2000 ms. A 100 swipe left on
		// brt_view then seeks −1000 ms, so horizontal swipes on either view seek 10 ms per unit.
		swipe(player.vol_view, 200, 0);
		idle(0);
		assertEquals(position + 2000, video.getCurrentPosition(), 50);
		swipe(player.brt_view, -100, 0);
		idle(0);
		assertEquals(position + 1000, video.getCurrentPosition(), 50);
	}

	@Test
	public void recreationKeepsVideoPositionPlayStateAndPlaylistAndRotationEndsWindowed() {
		ActivityController<VideoPlayerPlaylist> controller = player(0);
		surface(controller.get());
		controls(controller.get()).findViewById(R.id.next).performClick();
		idle(3000);
		// Recreation on b after 3000 ms keeps the video, the position, the playing state, the
		// index 1 and the whole list.
		VideoView video = surface(controller.recreate().get());
		assertTrue(video.isPlaying());
		assertEquals(20000, video.getDuration());
		assertEquals(3000, video.getCurrentPosition(), 100);
		assertEquals(b, VideoPlayerPlaylist.Path);
		assertEquals(1, VideoPlayerPlaylist.currentplay);
		assertEquals(Arrays.asList(a, b, c), VideoPlayerPlaylist.playlist);

		controller.get().pause();
		video = surface(controller.recreate().get());
		assertFalse(video.isPlaying());
		assertEquals(3000, video.getCurrentPosition(), 100);
		// After a paused recreation, next moves to c and starts playback again.
		controls(controller.get()).findViewById(R.id.next).performClick();
		idle(0);
		assertTrue(video.isPlaying());

		SessionManager.save_fullscreen(prefs, true);
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A change to landscape with full screen saved as true must end windowed and write false
		// back to prefs.
		controller.configurationChange(landscape);
		assertFalse(controller.get().isFullScreen());
		assertFalse(SessionManager.isfullscreen(prefs));

		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		VideoPlayerPlaylist.Path = null; // the process was killed, its statics with it
		// The intent names index 0 (a, 10000 ms), but the duration is c's 30000 ms. The state
		// saved while c played wins over the intent.
		video = surface(Robolectric.buildActivity(VideoPlayerPlaylist.class, play(VideoPlayerPlaylist.class, 0, a, b, c)
				.putExtra("fPath", folder)).setup(saved).get());
		assertEquals(30000, video.getDuration());
	}
}
