/*
 * Shows the play log kept in logs.csv inside the MaestroSmartPlayer folder on external storage,
 * newest row first. `onCreate` first calls `create` so the folder and file exist. It then reads
 * the rows through CSVLogs, reverses them and gives them to `LogsAdapter`, which puts the first
 * five fields of each row into five TextViews. Any failure while reading shows a short toast
 * instead of the list.
 */
package com.garrovik.maestrosmartplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovik.maestrosmartplayer.utills.CSVLogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Logs extends Activity {
	ListView logslist;
	ArrayList<String[]> arrayList;
	/**
	 * Folder name under the external storage root, used for both the folder and the log file path.
	 */
	String MSP = "MaestroSmartPlayer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs_layout);
		logslist = (ListView) findViewById(R.id.logslist);
		try {
			// Called before the FileInputStream is opened, so a fresh install reads an empty file
			// instead of failing to open one.
			create();
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + MSP + File.separator
					+ "logs.csv");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileInputStream inputStream = new FileInputStream(file);
			CSVLogs csv = new CSVLogs(this, inputStream);
			List<String[]> exlist = csv.read();
			arrayList = new ArrayList<String[]>(exlist);
			// Rows later in the file show at the top.
			Collections.reverse(arrayList);

			// The list state is saved before the adapter is set and restored after it, which keeps
			// the scroll position.
			Parcelable state = logslist.onSaveInstanceState();
			logslist.setAdapter(new LogsAdapter());
			logslist.onRestoreInstanceState(state);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Could not read the play log", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * `mkdir` creates one level only, so the log folder exists only if the storage root does.
	 */
	public void create() {
		File root = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + MSP);
		if (!root.exists()) {
			try {
				root.mkdir();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + MSP + File.separator
				+ "logs.csv");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// Adapter class extends BaseAdapter
	class LogsAdapter extends BaseAdapter {
		// Define variables.
		Context context = Logs.this;
		/** The inflater. */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		TextView filename;
		TextView Title;
		TextView Tags;
		TextView Length;
		TextView time;

		// Returns count of log entries in the list
		@Override
		public int getCount() {
			// Reads the field filled in `onCreate`; the adapter is set only after that list
			// exists.
			return arrayList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		// Create View
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view = convertView;
			view = inflater.inflate(R.layout.logs_list_layout, null);
			filename = (TextView) view.findViewById(R.id.filename);
			Title = (TextView) view.findViewById(R.id.title);
			Tags = (TextView) view.findViewById(R.id.tag);
			Length = (TextView) view.findViewById(R.id.length);
			time = (TextView) view.findViewById(R.id.time);
			try {
				// A row with fewer than five fields throws inside the try. The fields before the
				// missing one are filled, and the rest keep their layout text.
				String[] mdata = arrayList.get(position);
				filename.setText(mdata[0]);
				Title.setText(mdata[1]);
				Tags.setText(mdata[2]);
				Length.setText(mdata[3]);
				time.setText(mdata[4]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

}
