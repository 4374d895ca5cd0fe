/*
 * Lists every folder that holds videos on external storage, with a video count for each, and opens
 * the player screen for the folder the user taps. On creation it asks for storage and phone
 * permissions, and a grant of the first one, read external storage, starts the scan; a
 * swipe-to-refresh runs the same scan again. The scan fills two parallel lists, folder paths and
 * counts, which the inner adapter reads by position. After each scan, a saved playlist together
 * with the splash flag sends the user straight back to the last folder.
 */
package com.garrovik.maestrosmartplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovik.maestrosmartplayer.utills.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class FolderView extends AppCompatActivity {


	Boolean storage=true;
	private int video_column_index;
	ListView videolist;
	private Cursor videocursor;
	int count;
	/**
	 * During a scan this holds one parent path per video; afterwards it is refilled with the
	 * distinct folders, and countlist's entry at the same index is that folder's count.
	 */
	ArrayList<String> folder;
	ArrayList<Integer> countlist;
	HashSet<String> hashSet;
	SwipeRefreshLayout refreshLayout;
	SharedPreferences prefs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.folder_view_layout);

		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		refreshLayout=(SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(refreshlistener);
		refreshLayout.setColorSchemeResources(R.color.app_yellow,R.color.red,R.color.orange,R.color.green,R.color.app_blue);

		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_SETTINGS,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_folder, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.logs:
				startActivity(new Intent(this, Logs.class));
				return true;

			}
		return super.onOptionsItemSelected(item);
	}



	private SwipeRefreshLayout.OnRefreshListener refreshlistener=
			new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					init_phone_video_grid();
				}
			};
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 1:
            {
                // Only the result for the first requested permission decides whether to scan; the
                // other permissions' results are not checked.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    storage=true;
                    init_phone_video_grid();
                }
                else
                {
                    storage=false;
                    Toast.makeText(this, "Permission denied to read your External storage",Toast.LENGTH_SHORT).show();

                }
            }
            break;

        }
    }

    private void init_phone_video_grid() {
		System.gc();
		// release the cursor of a previous scan before querying again
		if (videocursor != null && !videocursor.isClosed()) {
			videocursor.close();
		}
		String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
		// No selection or sort order is given, so the query returns every video row in the
		// external media store, in the provider's order.
		videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, null);
		count = videocursor.getCount();
		hashSet = new HashSet<String>();
		folder = new ArrayList<>();
		countlist = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			video_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(i);
			String path = videocursor.getString(video_column_index);
			File x = new File(path);
			// A folder is added once per video, so a folder with three videos appears three times
			// here, while the set keeps a single copy.
			folder.add(x.getParent());
			hashSet.add(x.getParent());

		}

		// Counts follow the set's iteration order, and the folder list is refilled from the same
		// unchanged set, so both lists line up; for example, [A, A, B] becomes folder [A, B] with
		// countlist [2, 1] when the set yields A first.
		for (String y: hashSet) {
            countlist.add(Collections.frequency(folder, y));
		}
		folder.clear();
		folder.addAll(hashSet);
		videolist = (ListView) findViewById(R.id.PhoneVideoList);
		videolist.setAdapter(new FolderList(FolderView.this));
		videolist.setOnItemClickListener(videogridlistener);
		// Stops the spinner after the first load and after every swipe refresh.
		refreshLayout.setRefreshing(false);
		checkplaylist();

	}
	private void checkplaylist()
	{
		// Jumps to Home only when the stored playlist is non-empty and Splash.playagain is set;
		// finishing first takes this screen off the back stack.
		if(SessionManager.get_session_Playlist(prefs).size()!=0 && Splash.playagain)

		{
			Intent i=new Intent(FolderView.this, Home.class);
			i.putExtra("path", SessionManager.get_Fpath(prefs));
			finish();
			startActivity(i);
		}
	}

	private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// Stores the tapped folder in preferences, then passes the same path to Home as the
			// "path" extra.
			SessionManager.save_Fpath(prefs,folder.get(position));
			Intent i=new Intent(FolderView.this, Home.class);
			i.putExtra("path",folder.get(position));
			startActivity(i);
			System.out.println(folder.get(position));

		}
	};

	public class FolderList extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;
		TextView name,count;
		View view;

		public FolderList(Context c) {
			context = c;
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return folder.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			view=convertView;
				// A fresh row is inflated on every call, without reusing convertView, and the name
				// and count fields end up holding the most recently built row's views.
				view=inflater.inflate(R.layout.folder_list_layout,null);
				System.gc();
				name=(TextView) view.findViewById(R.id.name);
				count=(TextView) view.findViewById(R.id.count);
			    name.setText(TrimName(folder.get(position)));
                count.setText(String.valueOf(countlist.get(position))+ " videos");
			return view;
		}

	}
	// Returns the last path segment, with storage root names "0" and "1" shown as readable labels
	public String TrimName(String path)
	{
		String ext;
		// If there is no separator, lastIndexOf returns -1 and the whole string is kept;
		// "/storage/emulated/0" gives "0", which then becomes "Internal Memory".
		ext = path.substring(path.lastIndexOf(File.separator) + 1);
		ext = ext.trim();

		if(ext.equals("0"))
		{
			ext="Internal Memory";
		}
		else if(ext.equals("1"))
		{
			ext="SD Card";
		}
		return ext;

	}

	/**
	 * Closes the cursor from the most recent scan; any exception is printed rather than thrown.
	 */
	protected void onDestroy() {
		super.onDestroy();



		try {
			if (videocursor != null && !videocursor.isClosed()) {
				videocursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
