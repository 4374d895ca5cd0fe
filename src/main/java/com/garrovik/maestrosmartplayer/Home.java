/*
 * Shows the videos stored directly in one folder, the one named by the "path" extra, by querying
 * MediaStore in the stored sort order. It keeps the file paths as a playlist that it saves to
 * preferences and hands to VideoPlayerPlaylist when a row is tapped. The cursor, `count` and
 * `playlist` are shared: `init_phone_video_grid` and `Search` replace all three before they attach
 * a new `VideoList`, which reads its rows from that cursor. The options menu stores the loop,
 * loop-all and marquee flags in preferences. It also opens a marquee settings dialog and a sort
 * dialog, and the sort dialog rebuilds the list.
 */
package com.garrovik.maestrosmartplayer;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garrovik.maestrosmartplayer.utills.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

public class Home extends AppCompatActivity {

	/**
	 * Row count of the current cursor. `VideoList.getCount` returns it, so it has to be set before
	 * an adapter is attached.
	 */
	int count;

	/**
	 * Folder from the launching intent. It is built into the LIKE patterns and passed on to the
	 * player as "fPath".
	 */
	String Fpath;

	SharedPreferences prefs;

	ListView videolist;

	/**
	 * `sv`, `loop` and `loopall` hold the last toggled value of their menu items. The menu takes
	 * its checks from preferences, not from these fields.
	 */
	Boolean sv = false;

	Boolean loop = false;

	Boolean loopall = false;

	Dialog subDialog;

	/**
	 * List row n and cursor row n are the same video. The adapter and the click listener both move
	 * this cursor by list position.
	 */
	private Cursor videocursor;

	SwipeRefreshLayout refreshLayout;

	private int video_column_index;

	/**
	 * Default order, by name ignoring case. `init_phone_video_grid` replaces it with the stored
	 * order when that is non-empty.
	 */
	String sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";

	Dialog sort_dialog;

	RadioButton radioButton;

	/**
	 * DATA paths in cursor order, so index i of this list is the file shown at list row i.
	 */
	ArrayList<String> playlist;

	/**
	 * Set only by the colour spinner's selection listener, and saved as is on submit.
	 */
	private String Choose_color_item;

	private String Choose_text_size_item = "";

	/**
	 * Updated by plus and minus, but submit saves the position TextView's text directly.
	 */
	private String Choose_marqee_position = "0";


	/**
	 * `refreshLayout` must be found before the list is built, because `init_phone_video_grid`
	 * calls `setRefreshing(false)` on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new_layout);
		Intent intent = getIntent();
		Fpath = intent.getStringExtra("path");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(refreshlistener);
		refreshLayout.setColorSchemeResources(R.color.app_yellow, R.color.red, R.color.orange, R.color.green, R.color.app_blue);
		init_phone_video_grid();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);

		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Filtering runs on every text change. Submit returns false, so the SearchView's default
		// submit handling still runs.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				Search(query);
				return false;
			}
		});
		MenuItem loopM = menu.findItem(R.id.loop);
		MenuItem loopallM = menu.findItem(R.id.loopall);
		MenuItem show_marqeeM = menu.findItem(R.id.showMarqueeText);

		// Check marks come from preferences, so they show the saved state even after the activity
		// is recreated.
		loopM.setChecked(SessionManager.isLoop(prefs));
		loopallM.setChecked(SessionManager.isLoopAll(prefs));
		show_marqeeM.setChecked(SessionManager.isShowmarquee(prefs));
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.logs:
				Intent intent = new Intent(this, Logs.class);
				startActivity(intent);
				return true;
			case R.id.loop:
				// Each toggle flips the item's check mark and writes the new value straight to
				// preferences.
				if (item.isChecked()) {
					item.setChecked(false);
					loop = false;
					SessionManager.save_Loop(prefs, loop);
				} else {
					item.setChecked(true);
					loop = true;
					SessionManager.save_Loop(prefs, loop);
				}
				return true;
			case R.id.loopall:
				if (item.isChecked()) {
					item.setChecked(false);
					loopall = false;
					SessionManager.save_LoopAll(prefs, loopall);
				} else {
					item.setChecked(true);
					loopall = true;
					SessionManager.save_LoopAll(prefs, loopall);
				}
				return true;
			case R.id.showMarqueeText:
				if (item.isChecked()) {
					item.setChecked(false);
					sv = false;
					SessionManager.save_showmarquee(prefs, sv);
				} else {
					item.setChecked(true);
					sv = true;
					SessionManager.save_showmarquee(prefs, sv);
				}
				return true;
			case R.id.subMarquee:
				// Not cancelable, so only the cancel and submit buttons close it.
				subDialog = new Dialog(this);
				subDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				subDialog.setContentView(R.layout.sub_dialog);
				subDialog.setCancelable(false);

				final String[] StColor = new String[]{"WHITE", "RED", "GREEN", "YELLOW", "BLUE",
						"DKGRAY", "GRAY", "MAGENTA", "CYAN", "LTGRAY"};
				// Parallel to `StColor`: spinner position i picks the colour int at index i, kept
				// as its decimal string. For example, position 1 gives
				// `String.valueOf(Color.RED)`.
				final String[] Choose_Color = new String[]{String.valueOf(Color.WHITE), String.valueOf(Color.RED),
						String.valueOf(Color.GREEN), String.valueOf(Color.YELLOW),
						String.valueOf(Color.BLUE), String.valueOf(Color.DKGRAY),
						String.valueOf(Color.GRAY), String.valueOf(Color.MAGENTA), String.valueOf(Color.CYAN),
						String.valueOf(Color.LTGRAY)};

				// Index 0 is a prompt, not a size. The listener below skips it, so the last real
				// choice (initially the saved size) is what gets saved.
				final String[] sizeString = new String[]{"Select Size", "15", "16", "17", "18",
						"19", "20", "21", "22", "23", "24", "25", "26"};

				Button cancil = (Button) subDialog.findViewById(R.id.cancil);
				final Spinner choose_color_spiner = (Spinner) subDialog.findViewById(R.id.choose_color_spinner);
				final Spinner choose_text_size_spiner = (Spinner) subDialog.findViewById(R.id.choose_text_size_spinner);
				final ImageView plus = (ImageView) subDialog.findViewById(R.id.plus);
				final ImageView minus = (ImageView) subDialog.findViewById(R.id.minus);
				final TextView marquee_position = (TextView) subDialog.findViewById(R.id.MarqueeText_position);

				// An empty stored position leaves the TextView's layout text, which plus and minus
				// then parse as an integer.
				if (!SessionManager.Get_MarqueePosition(prefs).equals("")) {
					marquee_position.setText(SessionManager.Get_MarqueePosition(prefs));
				}
				// Seeded with the stored size so that a submit without a new pick keeps it.
				Choose_text_size_item = SessionManager.Get_MarqueeSize(prefs);

				plus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the shown number, adds one and writes it back, so "3" becomes "4".
						// Minus works the same way downward, and negative values are allowed.
						int value = Integer.valueOf(marquee_position.getText().toString());
						value++;
						marquee_position.setText(String.valueOf(value));
						Choose_marqee_position = marquee_position.getText().toString();
					}
				});

				minus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int value = Integer.valueOf(marquee_position.getText().toString());
						value--;
						marquee_position.setText(String.valueOf(value));
						Choose_marqee_position = marquee_position.getText().toString();
					}
				});

				Button submit = (Button) subDialog.findViewById(R.id.marquee_submit_btn);
				final EditText ET = (EditText) subDialog.findViewById(R.id.ET);
				ET.setText(SessionManager.Get_Marquee(prefs));

				try {
					final ArrayAdapter colorarrayadapter = new ArrayAdapter(Home.this,
							R.layout.spinner_layout, R.id.text1, StColor);
					choose_color_spiner.setAdapter(colorarrayadapter);
					// The spinner opens on the saved colour, or on WHITE when none is saved.
					choose_color_spiner.setSelection(Math.max(0, Arrays.asList(Choose_Color)
							.indexOf(SessionManager.Get_MarqueeColor(prefs))));
					choose_color_spiner
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int itm,
										long position) {
									Choose_color_item = Choose_Color[itm];
								}

								public void onNothingSelected(
										AdapterView<?> arg0) {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					final ArrayAdapter sizearrayadapter = new ArrayAdapter(Home.this,
							R.layout.spinner_layout, R.id.text1, sizeString);
					choose_text_size_spiner.setAdapter(sizearrayadapter);
					choose_text_size_spiner
							.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int itm,
										long position) {
									if (itm != 0)
										Choose_text_size_item = arg0.getItemAtPosition(itm).toString();
								}

								public void onNothingSelected(
										AdapterView<?> arg0) {
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				cancil.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						subDialog.dismiss();
					}
				});

				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All four values are written on submit; cancel writes nothing.
						SessionManager.Save_Marquee(prefs, ET.getText().toString().trim());
						SessionManager.Save_MarqueeColor(prefs, Choose_color_item);
						SessionManager.Save_MarqueeSize(prefs, Choose_text_size_item);
						SessionManager.Save_MarqueePosition(prefs, marquee_position.getText().toString());
						subDialog.dismiss();
					}
				});
				subDialog.show();
				return true;

			case R.id.sort:
				sort_dialog = new Dialog(this);
				sort_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				sort_dialog.setContentView(R.layout.sort_by);
				sort_dialog.setCancelable(false);

				Button canc = (Button) sort_dialog.findViewById(R.id.cancil);
				Button sort = (Button) sort_dialog.findViewById(R.id.sort_btn);
				final RadioGroup RG = (RadioGroup) sort_dialog.findViewById(R.id.RG);

				// The stored sort index picks the radio child to check. The indexes saved below
				// are name 0, size 1, duration 2, date 3, resolution 4 and album 5.
				RadioButton rb = (RadioButton) RG.getChildAt(SessionManager.Get_SortID(prefs));
				rb.setChecked(true);


				canc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sort_dialog.dismiss();
					}
				});

				sort.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Each known button sets the column and direction, then saves both the
							// SQL order and its radio index.
							int checkedId = RG.getCheckedRadioButtonId();
							radioButton = (RadioButton) RG.findViewById(checkedId);

							switch (checkedId) {
								case R.id.dr:
									sortOrder = MediaStore.Video.Media.DURATION
											+ " DESC";
									SessionManager.Save_SortOrder(prefs,
											sortOrder);
									SessionManager.Save_SortID(prefs, 2);
									break;

								case R.id.dt:
									sortOrder = MediaStore.Video.Media.DATE_TAKEN
											+ " DESC";
									SessionManager.Save_SortOrder(prefs,
											sortOrder);
									SessionManager.Save_SortID(prefs, 3);
									break;

								case R.id.nmn:
									sortOrder = MediaStore.Video.Media.DISPLAY_NAME
											+ " COLLATE NOCASE ASC";
									SessionManager.Save_SortOrder(prefs,
											sortOrder);
									SessionManager.Save_SortID(prefs, 0);
									break;

								case R.id.rs:
									sortOrder = MediaStore.Video.Media.RESOLUTION
											+ " DESC";
									SessionManager.Save_SortOrder(prefs,
											sortOrder);
									SessionManager.Save_SortID(prefs, 4);
									break;
								case R.id.sz:
									sortOrder = MediaStore.Video.Media.SIZE
											+ " DESC";
									SessionManager.Save_SortOrder(prefs,
											sortOrder);
									SessionManager.Save_SortID(prefs, 1);
									break;
								case R.id.tp:
									sortOrder = MediaStore.Video.Media.ALBUM
											+ " DESC";
									SessionManager.Save_SortOrder(prefs,
											sortOrder);
									SessionManager.Save_SortID(prefs, 5);
									break;

								// An unrecognised id changes nothing stored, so the list is
								// rebuilt in the old order.
								default:
									sort_dialog.dismiss();
									break;
							}
							// The rebuild reads the order just saved, because
							// `init_phone_video_grid` prefers the stored value over the field.
							sort_dialog.dismiss();
							init_phone_video_grid();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				sort_dialog.show();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Re-queries the folder, rebuilds the playlist and adapter, and stops the refresh spinner. It
	 * runs from `onCreate`, swipe-to-refresh and the sort dialog.
	 */
	public void init_phone_video_grid() {
		System.gc();
		Refresh();

		Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] PROJECTION = new String[]{
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
		};
		// The first pattern matches any path under `Fpath`, and the second excludes any path with
		// a further slash. With `Fpath` "/sdcard/Movies", "/sdcard/Movies/a.mp4" passes, while
		// "/sdcard/Movies/x/b.mp4" matches both patterns and is dropped.
		String[] selectionArgs = new String[]{"%" + Fpath + "/%", "%" + Fpath + "/%/%"};

		String where = MediaStore.Video.Media.DATA + " like ?" + " AND "
				+ MediaStore.Video.Media.DATA + " not like ?";

		if (!SessionManager.Get_SortOrder(prefs).equals("")) {
			sortOrder = SessionManager.Get_SortOrder(prefs);
		}
		// release the cursor of the previous list before querying again
		if (videocursor != null && !videocursor.isClosed()) {
			// Closed before the field is replaced, because the adapter and click listener only
			// ever use the newest cursor.
			videocursor.close();
		}
		videocursor = getContentResolver().query(contentUri, PROJECTION,
				where, selectionArgs, sortOrder);
		System.out.println("sortOrder =" + sortOrder);

		getContentResolver().notifyChange(contentUri, null);
		Refresh();

		count = videocursor.getCount();
		playlist = new ArrayList<String>();

		// First Add All Video To Playlist
		for (int i = 0; i < count; i++) {
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(i);
			playlist.add(videocursor.getString(video_column_index));
			System.out.println(videocursor.getString(video_column_index));
		}
		// The check reads the stored playlist that the previous session left. When that list is
		// non-empty and Splash.playagain is set, the player is started to resume it and this activity
		// finishes, leaving the list in place for the player; otherwise the folder list is saved.
		checkplaylist();
		if (!isFinishing())
			SessionManager.saveSession_Playlist(prefs, playlist);
		videolist = (ListView) findViewById(R.id.PhoneVideoList);
		// Attached only after `count` and `playlist` are rebuilt, since the adapter reads `count`
		// for its size.
		videolist.setAdapter(new VideoList(getApplicationContext()));
		videolist.setOnItemClickListener(videogridlistener);
		refreshLayout.setRefreshing(false);
		Refresh();

	}

	/**
	 * Same query as `init_phone_video_grid`, plus a DISPLAY_NAME LIKE filter. An empty query gives
	 * "%%", which matches every name, so clearing the search shows the whole folder again. `%` or
	 * `_` typed in the query act as LIKE wildcards. It uses the current `sortOrder` field without
	 * reading preferences.
	 */
	private void Search(String query) {
		Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] PROJECTION = new String[]{
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION,
		};
		String[] selectionArgs = new String[]{"%" + Fpath + "/%",
				"%" + Fpath + "/%/%", "%" + query + "%"};

		String where = MediaStore.Video.Media.DATA + " like ?" + " AND "
				+ MediaStore.Video.Media.DATA + " not like ?" + " AND "
				+ MediaStore.Video.Media.DISPLAY_NAME + " like ? ";



		// release the cursor of the previous list before querying again
		if (videocursor != null && !videocursor.isClosed()) {
			videocursor.close();
		}
		videocursor = getContentResolver().query(contentUri, PROJECTION,
				where, selectionArgs, sortOrder);

		getContentResolver().notifyChange(contentUri, null);
		Refresh();
		count = videocursor.getCount();
		playlist = new ArrayList<String>();

		// First Add All Video To Playlist
		for (int i = 0; i < count; i++) {
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(i);
			playlist.add(videocursor.getString(video_column_index));
		}
		// Runs on each search too, so a stored playlist with `Splash.playagain` set can start the
		// player from here.
		checkplaylist();
		if (!isFinishing())
			SessionManager.saveSession_Playlist(prefs, playlist);
		videolist = (ListView) findViewById(R.id.PhoneVideoList);
		videolist.getFocusedChild();
		videolist.setAdapter(new VideoList(getApplicationContext()));
		videolist.setOnItemClickListener(videogridlistener);
		refreshLayout.setRefreshing(false);
	}



	/**
	 * Starts the player with only the folder and no file or position, so that player resumes from
	 * whatever playlist is already stored. After `finish()`, `isFinishing()` is true, and the
	 * callers then skip saving the new list.
	 */
	private void checkplaylist() {
		if (SessionManager.get_session_Playlist(prefs).size() != 0) {
			if (Splash.playagain)
			{
				Intent in = new Intent(
						Home.this,
						VideoPlayerPlaylist.class);

				in.putExtra("fPath", Fpath);
				startActivity(in);
				finish();
			}
		}
	}

	/**
	 * Maps the tapped position to the same cursor row to get the file path. It passes that path,
	 * the folder, the position and the whole playlist to the player, then closes this activity.
	 */
	private OnItemClickListener videogridlistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View arg1, int position,
				long id) {
			System.gc();
			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(position);
			String filename = videocursor.getString(video_column_index);
			Intent in = new Intent(Home.this,
					VideoPlayerPlaylist.class);
			in.putExtra("path", filename);
			in.putExtra("fPath", Fpath);
			in.putExtra("pos", position);
			in.putStringArrayListExtra("playlist", playlist);
			startActivity(in);
			finish();
			System.out.println(filename);
		}
	};

	/**
	 * Its size comes from the outer `count`, and each row is read from the outer cursor at its
	 * position. `getItem` and `getItemId` both just return the position.
	 */
	public class VideoList extends BaseAdapter {
		/** The context. */
		private Context context;
		/** The inflater. */
		LayoutInflater inflater;
		TextView name;
		TextView badge_textView;
		View view;
		RoundedImageView image;

		public VideoList(Context context) {
			this.context = context;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and fills it from cursor row `position`. The name and
		 * duration come from columns, and Glide loads the thumbnail from the DATA path.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			this.view = convertView;
			view = inflater.inflate(R.layout.video_list_layout, null);
			System.gc();
			name = (TextView) view.findViewById(R.id.name);
			badge_textView = (TextView) view.findViewById(R.id.badge_textView);


			image = (RoundedImageView) view.findViewById(R.id.image);

			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
			videocursor.moveToPosition(position);
			name.setText(videocursor.getString(video_column_index));

			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(position);

			Glide.with(context)
					.load(videocursor.getString(video_column_index))
					.into(image);

			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			videocursor.moveToPosition(position);

			// DURATION is in milliseconds and is cut to whole seconds before splitting. 3725000 ms
			// gives 3725 s, so h=1, m=2, s=5 and "01:02:05". 125000 ms gives "02:05", because
			// hours are shown only when non-zero. A duration not yet set reads as 0, "00:00".
			long duration = videocursor.getLong(video_column_index) / 1000;
			long h = duration / 3600;
			long m = (duration - h * 3600) / 60;
			long s = duration - (h * 3600 + m * 60);

			if (h == 0) {
				String MilliSecondsString = String.format("%1$02d", m) + ":" + String.format("%1$02d", s);
				badge_textView.setText(MilliSecondsString);
			} else {
				String HourSecondsString = String.format("%1$02d", h) + ":" + String.format("%1$02d", m) + ":"
						+ String.format("%1$02d", s);
				badge_textView.setText(HourSecondsString);
			}
			return view;
		}

	}

	/**
	 * A swipe reruns the full query, and `init_phone_video_grid` stops the spinner at its end.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshlistener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			init_phone_video_grid();
		}
	};

	/**
	 * Asks the media scanner to scan the external storage root. Any exception is printed and
	 * ignored, so listing goes on with what MediaStore already holds.
	 */
	void Refresh() {
		try {
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Back always opens FolderView and finishes, rather than returning to whatever activity came
	 * before.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(Home.this, FolderView.class);
		startActivity(intent);
		finish();

	}
}
