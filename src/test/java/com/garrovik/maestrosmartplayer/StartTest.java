/*
 * Drives the app from its Splash screen and checks where a saved playlist session leads. The
 * start() helper builds Splash, requires it to finish, follows it into FolderView and grants the
 * storage permission. Splash sets the static Splash.playagain only when a playlist is saved in
 * prefs. Without a saved playlist, FolderView stays open. A saved session goes through Home into
 * VideoPlayerPlaylist, and pressing back there clears the resume flag.
 */
package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.VideoView;

import com.garrovik.maestrosmartplayer.utills.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class StartTest extends AppTestSupport {

	/**
	 * The granted permission answer is what lets FolderView go on. The FolderView returned is the
	 * one that Splash started.
	 */
	static FolderView start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(splash.isFinishing());
		return answer(follow(splash, FolderView.class), PackageManager.PERMISSION_GRANTED);
	}

	@Test
	public void splashMarksASavedPlaylistToPlayAgainAndOpensFolderView() {
		start();
		assertFalse(Splash.playagain);
		// Splash.playagain is static, so the second start() picks up the playlist saved in prefs
		// between the two runs.
		SessionManager.saveSession_Playlist(prefs, new ArrayList<>(Arrays.asList("/x/a.mp4")));
		start();
		assertTrue(Splash.playagain);
	}

	@Test
	public void withoutASavedPlaylistTheUserStaysAtFolderView() throws Exception {
		video("Movies/a.mp4", 1000, null);
		FolderView view = start();
		// the last thing started is still FolderView's own permission request
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(view).getNextStartedActivity().getAction());
		assertFalse(view.isFinishing());
	}

	@Test
	public void aSavedSessionResumesIntoThePlayerAndBackEndsTheResume() throws Exception {
		String a = video("Movies/a.mp4", 10000, null);
		String b = video("Movies/b.mp4", 10000, null);
		// the list left by a search for "b": the folder's own list would put a at index 0
		SessionManager.saveSession_Playlist(prefs, new ArrayList<>(Arrays.asList(b)));
		SessionManager.Save_CurrentPlay(prefs, 0);
		SessionManager.save_Fpath(prefs, root + "/Movies");

		// With a session saved, Home follows FolderView and the player follows Home. The player
		// picks b, the saved list's index 0, and not the folder's a.
		Home home = follow(start(), Home.class);
		VideoPlayerPlaylist player = follow(home, VideoPlayerPlaylist.class);
		VideoView video = surface(player);
		assertEquals(b, VideoPlayerPlaylist.Path);
		assertTrue(video.isPlaying());

		player.onBackPressed();
		assertFalse(Splash.playagain);
		// After back, Home lists the whole folder again by name: a then b.
		assertEquals(Arrays.asList("a.mp4", "b.mp4"),
				rows((android.widget.ListView) follow(player, Home.class).findViewById(R.id.PhoneVideoList), R.id.name));
	}
}
