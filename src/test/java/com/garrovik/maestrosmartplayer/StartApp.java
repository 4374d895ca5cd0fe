package com.garrovik.maestrosmartplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovik.maestrosmartplayer.stubs.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app from its launcher under Robolectric, as a phone would: makes videos in two
 * folders of external storage for the stand-in media store, starts Splash, follows it into
 * FolderView, grants the storage permission and prints what FolderView lists.
 * Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		File root = Environment.getExternalStorageDirectory();
		MediaStoreStandIn.scan(context, new File(root, "Movies/holiday.mp4"), 125000, null);
		MediaStoreStandIn.scan(context, new File(root, "Movies/concert.mp4"), 3725000, null);
		MediaStoreStandIn.scan(context, new File(root, "DCIM/Camera/clip.mp4"), 8000, null);

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		FolderView folders = Robolectric.buildActivity(FolderView.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		folders.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});

		ListView list = (ListView) folders.findViewById(R.id.PhoneVideoList);
		ListAdapter adapter = list.getAdapter();
		System.out.println("\n== " + folders.getTitle() + ": " + folders.getClass().getSimpleName());
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.count)).getText());
		}
		store.shutdown();
	}
}
