/*
 * Tests VideoPlayerFromIntent, which plays a single video sent with ACTION_VIEW. view() checks
 * that the package manager resolves such an intent to this activity, then launches it explicitly.
 * The cases are a media store content uri mapped to its file path, a file uri, and a document uri
 * whose id has no colon. The tests also check playback, the log entry, hidden next and prev
 * controls, and closing at the end. Swipe seeking, the full-screen toggle and state kept across
 * recreation are covered too.
 */
package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.VideoView;

import com.garrovik.maestrosmartplayer.stubs.MediaStoreStandIn;
import com.garrovik.maestrosmartplayer.utills.VideoControllerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

public class VideoPlayerFromIntentTest extends AppTestSupport {

	/**
	 * The resolve check proves the manifest's intent filter accepts the uri with type video/mp4.
	 * setClass then ties the launch to this activity.
	 */
	static VideoPlayerFromIntent view(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
		assertEquals(VideoPlayerFromIntent.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		intent.setClass(RuntimeEnvironment.getApplication(), VideoPlayerFromIntent.class);
		return Robolectric.buildActivity(VideoPlayerFromIntent.class, intent).setup().get();
	}

	@Test
	public void playsAMediaStoreVideoSentByAnotherAppLogsItAndClosesAtItsEnd() throws Exception {
		File file = new File(root, "Download/clip.mp4");
		// scan() makes the empty file and inserts its row with an 8000 ms length. It returns the
		// content uri that the player must map back to file.getPath().
		Uri uri = MediaStoreStandIn.scan(RuntimeEnvironment.getApplication(), file, 8000, null);
		VideoPlayerFromIntent player = view(uri);
		assertEquals(file.getPath(), player.Path);
		VideoView video = surface(player);
		assertTrue(video.isPlaying());
		assertEquals(Arrays.asList(file.getPath()), logged());

		VideoControllerView controls = controls(player);
		// With one video there is nothing to step to, and both next and prev are hidden.
		assertEquals(View.GONE, controls.findViewById(R.id.next).getVisibility());
		assertEquals(View.GONE, controls.findViewById(R.id.prev).getVisibility());
		// Moving the clock 8000 ms reaches the end of the 8000 ms clip, and the activity then
		// finishes.
		idle(8000);
		assertTrue(player.isFinishing());
	}

	@Test
	public void aFileUriPlaysItsOwnPathSwipesSeekAndFullScreenTogglesWithoutError() throws Exception {
		String path = video("Movies/a.mp4", 5000, null);
		VideoPlayerFromIntent player = view(Uri.fromFile(new File(path)));
		assertEquals(path, player.Path);
		VideoView video = surface(player);
		assertTrue(video.isPlaying());
		int position = video.getCurrentPosition();
		// A horizontal swipe of 200 is expected to seek 2000 ms forward, within 50 ms: 10 ms per
		// unit of distance.
		swipe(player.vol_view, 200, 0);
		idle(0);
		assertEquals(position + 2000, video.getCurrentPosition(), 50);
		// The first click leaves full screen and the second returns to it, so the player starts in
		// full screen.
		controls(player).findViewById(R.id.fullscreen).performClick();
		assertFalse(player.isFullScreen());
		controls(player).findViewById(R.id.fullscreen).performClick();
		assertTrue(player.isFullScreen());
	}

	@Test
	public void aDocumentUriWhoseIdHasNoColonFallsBackToTheUrisOwnPath() {
		// Registers a documents provider for authority downloads, so DocumentsContract treats the
		// uri below as a document uri. Its id 42 has no colon, so the player keeps uri.getPath().
		ResolveInfo downloads = new ResolveInfo();
		downloads.providerInfo = new ProviderInfo();
		downloads.providerInfo.authority = "downloads";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
		Uri uri = DocumentsContract.buildDocumentUri("downloads", "42");
		assertEquals(uri.getPath(), view(uri).Path);
	}

	@Test
	public void recreationKeepsPositionAndPauseState() throws Exception {
		String path = video("Movies/a.mp4", 9000, null);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
		ActivityController<VideoPlayerFromIntent> controller = Robolectric.buildActivity(VideoPlayerFromIntent.class, intent).setup();
		surface(controller.get());
		idle(3000);
		controller.get().pause();
		// After 3000 ms and a pause, the recreated activity's new VideoView must be paused at
		// about 3000 ms, not playing from 0.
		VideoView video = surface(controller.recreate().get());
		assertFalse(video.isPlaying());
		assertEquals(3000, video.getCurrentPosition(), 100);
	}
}
