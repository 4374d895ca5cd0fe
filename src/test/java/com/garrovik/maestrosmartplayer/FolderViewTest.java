package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.ListView;

import com.garrovik.maestrosmartplayer.utills.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FolderViewTest extends AppTestSupport {

	static FolderView answer(int grant) {
		return answer(Robolectric.buildActivity(FolderView.class).setup().get(), grant);
	}

	/**
	 * A TreeMap makes the check independent of row order; two rows with one name would collapse
	 * into one entry.
	 */
	static Map<String, String> folders(FolderView view) {
		ListView list = (ListView) view.findViewById(R.id.PhoneVideoList);
		List<String> names = rows(list, R.id.name);
		List<String> counts = rows(list, R.id.count);
		Map<String, String> shown = new TreeMap<>();
		for (int i = 0; i < names.size(); i++) {
			shown.put(names.get(i), counts.get(i));
		}
		return shown;
	}

	/**
	 * Videos sit under folders named 0 and 1 below the storage root, and the list names them as
	 * storage roots, as TrimName does below.
	 */
	@Test
	public void grantedListsEachVideoFolderWithItsCountAndSwipeDownRescans() throws Exception {
		video("0/a.mp4", 1000, null);
		video("0/Movies/b.mp4", 1000, null);
		video("0/Movies/c.mp4", 1000, null);
		video("1/d.mp4", 1000, null);
		FolderView view = answer(PackageManager.PERMISSION_GRANTED);
		Map<String, String> expected = new TreeMap<>();
		expected.put("Internal Memory", "1 videos");
		expected.put("Movies", "2 videos");
		expected.put("SD Card", "1 videos");
		assertEquals(expected, folders(view));

		// The new file shows only after the swipe rescans, which raises the SD Card count from 1
		// to 2.
		video("1/e.mp4", 1000, null);
		swipeDown(view);
		expected.put("SD Card", "2 videos");
		assertEquals(expected, folders(view));
	}

	@Test
	public void deniedShowsTheToastAndNoList() throws Exception {
		video("Movies/a.mp4", 1000, null);
		FolderView view = answer(PackageManager.PERMISSION_DENIED);
		assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) view.findViewById(R.id.PhoneVideoList)).getAdapter());
	}

	@Test
	public void tappingAFolderSavesItAndOpensHomeForIt() throws Exception {
		String path = video("Movies/a.mp4", 1000, null);
		FolderView view = answer(PackageManager.PERMISSION_GRANTED);
		// Only Movies holds a video, so row 0 is that folder.
		shadowOf((ListView) view.findViewById(R.id.PhoneVideoList)).performItemClick(0);
		Home home = follow(view, Home.class);
		String folder = root + "/Movies";
		assertEquals(folder, SessionManager.get_Fpath(prefs));
		assertEquals(folder, home.getIntent().getStringExtra("path"));
		assertEquals(Arrays.asList("a.mp4"), rows((ListView) home.findViewById(R.id.PhoneVideoList), R.id.name));
	}

	@Test
	public void menuLogsOpensLogsFromFolderViewAndHome() {
		FolderView view = Robolectric.buildActivity(FolderView.class).setup().get();
		menu(view).performIdentifierAction(R.id.logs, 0);
		follow(view, Logs.class);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		menu(home).performIdentifierAction(R.id.logs, 0);
		follow(home, Logs.class);
	}

	@Test
	public void trimNameKeepsTheLastSegmentAndNamesStorageRoots() {
		// Built without setup(), since TrimName needs no views.
		FolderView view = Robolectric.buildActivity(FolderView.class).get();
		assertEquals("Internal Memory", view.TrimName("/storage/emulated/0"));
		assertEquals("SD Card", view.TrimName("/storage/1"));
		assertEquals("Movies", view.TrimName("/storage/emulated/0/Movies"));
		assertEquals("clips", view.TrimName("clips"));
		// Only the exact last segment "1" is renamed, so "10" stays as it is.
		assertEquals("10", view.TrimName("/storage/10"));
	}
}
