package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garrovik.maestrosmartplayer.stubs.MediaStoreStandIn;
import com.garrovik.maestrosmartplayer.utills.CSVLogs;
import com.garrovik.maestrosmartplayer.utills.VideoControllerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the tests share: the host's stand-ins, the saved state reset, and the user's moves. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	MediaStoreStandIn store;
	SharedPreferences prefs;
	File root;

	@Before
	public void startHost() {
		store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		root = Environment.getExternalStorageDirectory();
		Splash.playagain = false;
		VideoPlayerPlaylist.Path = null;
		VideoPlayerNew.Path = null;
	}

	@After
	public void stopHost() {
		store.shutdown();
	}

	/** Makes a video file under external storage and has the media store scan it. */
	String video(String path, int durationMs, ContentValues extra) throws Exception {
		File file = new File(root, path);
		MediaStoreStandIn.scan(RuntimeEnvironment.getApplication(), file, durationMs, extra);
		return file.getPath();
	}

	/** Starts the activity that the given one started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The user's answer to FolderView's storage permission request. */
	static FolderView answer(FolderView view, int grant) {
		view.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {grant});
		return view;
	}

	/** Creates the player's video surface and lets the video prepare and start. */
	static VideoView surface(Activity player) {
		VideoView view = (VideoView) player.findViewById(R.id.video_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		idle(0);
		return view;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The text of one view in each row that the list shows. */
	static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The first view of the given type in the tree, the root included. */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The options menu that AppCompat shows in the activity's action bar. */
	static Menu menu(Activity activity) {
		return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
	}

	/** The pull-to-refresh of the activity's list, as the user's swipe down ends it. */
	static void swipeDown(Activity activity) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refreshLayout))).onRefresh();
	}

	/** The intent that opens a player on a playlist. */
	static Intent play(Class<? extends Activity> player, int pos, String... playlist) {
		return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("path", playlist[pos])
				.putExtra("pos", pos).putStringArrayListExtra("playlist", new ArrayList<>(Arrays.asList(playlist)));
	}

	/** A tap in the middle of the player's screen, which shows its controls. */
	static VideoControllerView controls(Activity player) {
		View screen = player.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
		return find(player.findViewById(R.id.video_frame), VideoControllerView.class);
	}

	/** The paths in the play log, in the order they were logged. */
	List<String> logged() throws Exception {
		List<String> paths = new ArrayList<>();
		File log = new File(root, "MaestroSmartPlayer/logs.csv");
		if (log.exists()) {
			for (String[] row : new CSVLogs(RuntimeEnvironment.getApplication(), new FileInputStream(log)).read()) {
				paths.add(row[0]);
			}
		}
		return paths;
	}

	/** A finger moved by (dx, dy) pixels over the view in 30 ms. */
	static void swipe(View view, float dx, float dy) {
		long start = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 3; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step,
					step == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					x + dx * step / 3, y + dy * step / 3, 0));
		}
	}
}
