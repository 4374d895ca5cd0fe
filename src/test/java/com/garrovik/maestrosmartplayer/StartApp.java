package com.garrovik.maestrosmartplayer;

import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Starts the app from its launcher under Robolectric, as a phone would: makes videos in two
 * folders of external storage for the stand-in media store, starts Splash, follows it into
 * FolderView, grants the storage permission and prints what FolderView lists.
 * Run alone: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		video("Movies/holiday.mp4", 125000, null);
		video("Movies/concert.mp4", 3725000, null);
		video("DCIM/Camera/clip.mp4", 8000, null);

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		FolderView folders = answer(follow(splash, FolderView.class), PackageManager.PERMISSION_GRANTED);

		ListView list = (ListView) folders.findViewById(R.id.PhoneVideoList);
		List<String> names = rows(list, R.id.name);
		List<String> counts = rows(list, R.id.count);
		System.out.println("\n== " + folders.getTitle() + ": " + folders.getClass().getSimpleName());
		for (int i = 0; i < names.size(); i++) {
			System.out.println(names.get(i) + "  " + counts.get(i));
		}
	}
}
