package com.garrovik.maestrosmartplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garrovik.maestrosmartplayer.utills.SessionManager;

/**
 * The launcher screen: marks whether a saved session playlist is there to play again, then opens
 * FolderView.
 */
public class Splash extends Activity {

	/**
	 * Set at start when a session playlist is saved; FolderView, Home and VideoPlayerPlaylist then
	 * resume it, and Back from the player clears it.
	 */
	static boolean playagain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playagain = SessionManager.get_session_Playlist(
				PreferenceManager.getDefaultSharedPreferences(this)).size() != 0;
		startActivity(new Intent(this, FolderView.class));
		finish();
	}
}
