/*
 * Each value is saved and read through a pair of static methods that map it to one typed
 * SharedPreferences entry, so the pairs share no state except the preferences object. Every save
 * uses apply(), which updates the in-memory preferences at once, so a get right after it sees the
 * new value even before the disk write ends. An unset key yields a default instead of null: an
 * empty list, 0, false, "" or "0". Calls can come in any order.
 */
package com.garrovik.maestrosmartplayer.utills;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The values the screens keep between runs, each under one key of the SharedPreferences that the
 * caller passes in, so a value saved by one screen is the one the others read.
 */
public class SessionManager {

	/**
	 * These strings are the stored keys; renaming one strands whatever was saved under the old
	 * name.
	 */
	private static final String SESSION_PLAYLIST = "session_playlist";
	private static final String CURRENT_PLAY = "current_play";
	private static final String FOLDER_PATH = "folder_path";
	private static final String LOOP = "loop";
	private static final String LOOP_ALL = "loop_all";
	private static final String SHOW_MARQUEE = "show_marquee";
	private static final String FULLSCREEN = "fullscreen";
	private static final String SORT_ORDER = "sort_order";
	private static final String SORT_ID = "sort_id";
	private static final String MARQUEE = "marquee";
	private static final String MARQUEE_COLOR = "marquee_color";
	private static final String MARQUEE_SIZE = "marquee_size";
	private static final String MARQUEE_POSITION = "marquee_position";

	// The playlist is stored as a JSON array, which keeps its order and any character of a path.
	public static void saveSession_Playlist(SharedPreferences prefs, ArrayList<String> playlist) {
		prefs.edit().putString(SESSION_PLAYLIST, new JSONArray(playlist).toString()).apply();
	}

	/**
	 * A missing key parses as "[]" and gives an empty list. On a JSONException the trace is
	 * printed and whatever entries were read by then are returned, so the result is never null;
	 * Splash relies on this when it tests size().
	 */
	public static ArrayList<String> get_session_Playlist(SharedPreferences prefs) {
		ArrayList<String> playlist = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(prefs.getString(SESSION_PLAYLIST, "[]"));
			for (int i = 0; i < array.length(); i++) {
				playlist.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return playlist;
	}

	/**
	 * The index of the playing entry within the saved session playlist.
	 */
	public static void Save_CurrentPlay(SharedPreferences prefs, int currentplay) {
		prefs.edit().putInt(CURRENT_PLAY, currentplay).apply();
	}

	public static int Get_CurrentPlay(SharedPreferences prefs) {
		// An unset index reads as 0, the first entry of the playlist.
		return prefs.getInt(CURRENT_PLAY, 0);
	}

	/**
	 * The folder chosen in FolderView; "" until one is picked.
	 */
	public static void save_Fpath(SharedPreferences prefs, String path) {
		prefs.edit().putString(FOLDER_PATH, path).apply();
	}

	public static String get_Fpath(SharedPreferences prefs) {
		return prefs.getString(FOLDER_PATH, "");
	}

	public static void save_Loop(SharedPreferences prefs, boolean loop) {
		prefs.edit().putBoolean(LOOP, loop).apply();
	}

	public static boolean isLoop(SharedPreferences prefs) {
		return prefs.getBoolean(LOOP, false);
	}

	public static void save_LoopAll(SharedPreferences prefs, boolean loopall) {
		prefs.edit().putBoolean(LOOP_ALL, loopall).apply();
	}

	public static boolean isLoopAll(SharedPreferences prefs) {
		return prefs.getBoolean(LOOP_ALL, false);
	}

	public static void save_showmarquee(SharedPreferences prefs, boolean show) {
		prefs.edit().putBoolean(SHOW_MARQUEE, show).apply();
	}

	public static boolean isShowmarquee(SharedPreferences prefs) {
		return prefs.getBoolean(SHOW_MARQUEE, false);
	}

	public static void save_fullscreen(SharedPreferences prefs, boolean fullscreen) {
		prefs.edit().putBoolean(FULLSCREEN, fullscreen).apply();
	}

	/**
	 * Returns a boxed Boolean, unboxed from the primitive read, so it is never null.
	 */
	public static Boolean isfullscreen(SharedPreferences prefs) {
		return prefs.getBoolean(FULLSCREEN, false);
	}

	/**
	 * Holds the order clause Home sorts by; picking size stores "_size DESC", as HomeTest checks.
	 * "" means none has been picked yet.
	 */
	public static void Save_SortOrder(SharedPreferences prefs, String sortOrder) {
		prefs.edit().putString(SORT_ORDER, sortOrder).apply();
	}

	public static String Get_SortOrder(SharedPreferences prefs) {
		return prefs.getString(SORT_ORDER, "");
	}

	/**
	 * The id that goes with the order saved above; size is 1 in HomeTest, and the dialog uses it
	 * to check its radio button.
	 */
	public static void Save_SortID(SharedPreferences prefs, int id) {
		prefs.edit().putInt(SORT_ID, id).apply();
	}

	public static int Get_SortID(SharedPreferences prefs) {
		return prefs.getInt(SORT_ID, 0);
	}

	public static void Save_Marquee(SharedPreferences prefs, String text) {
		prefs.edit().putString(MARQUEE, text).apply();
	}

	public static String Get_Marquee(SharedPreferences prefs) {
		return prefs.getString(MARQUEE, "");
	}

	/**
	 * The colour is kept as the decimal text of an int colour, for example
	 * String.valueOf(Color.GREEN).
	 */
	public static void Save_MarqueeColor(SharedPreferences prefs, String color) {
		prefs.edit().putString(MARQUEE_COLOR, color).apply();
	}

	public static String Get_MarqueeColor(SharedPreferences prefs) {
		return prefs.getString(MARQUEE_COLOR, "");
	}

	/**
	 * The text size is kept as text too, for example "17".
	 */
	public static void Save_MarqueeSize(SharedPreferences prefs, String size) {
		prefs.edit().putString(MARQUEE_SIZE, size).apply();
	}

	public static String Get_MarqueeSize(SharedPreferences prefs) {
		return prefs.getString(MARQUEE_SIZE, "");
	}

	public static void Save_MarqueePosition(SharedPreferences prefs, String position) {
		prefs.edit().putString(MARQUEE_POSITION, position).apply();
	}

	// "0" when unset: the player parses the position as a number even before any is saved.
	public static String Get_MarqueePosition(SharedPreferences prefs) {
		return prefs.getString(MARQUEE_POSITION, "0");
	}
}
