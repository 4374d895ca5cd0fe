package com.garrovik.maestrosmartplayer.utills;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The play log: logs.csv in the MaestroSmartPlayer folder on external storage, one row per video
 * started (path, title, tags, duration, and the time of the write). Fields holding a comma, a
 * quote or a line break are quoted, with inner quotes doubled.
 */
public class CSVLogs {

	private static final String FOLDER = "MaestroSmartPlayer";
	private static final String FILE = "logs.csv";

	private InputStream inputStream;

	public CSVLogs(Context context) {
	}

	public CSVLogs(Context context, InputStream inputStream) {
		this.inputStream = inputStream;
	}

	// Appends one row, making the folder and the file when they are missing.
	public void write(String path, String title, String tags, String duration) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		folder.mkdirs();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, FILE), true), "UTF-8");
		try {
			writer.write(field(path) + "," + field(title) + "," + field(tags) + ","
					+ field(duration) + "," + field(time) + "\n");
		} finally {
			writer.close();
		}
	}

	private static String field(String value) {
		if (value == null) {
			return "";
		}
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	// Returns the rows of the stream in file order, each field as it was written.
	public List<String[]> read() throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		List<String> row = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			int c;
			while ((c = reader.read()) != -1) {
				if (quoted) {
					if (c != '"') {
						field.append((char) c);
					} else {
						reader.mark(1);
						if (reader.read() == '"') {
							field.append('"');
						} else {
							quoted = false;
							reader.reset();
						}
					}
				} else if (c == '"') {
					quoted = true;
				} else if (c == ',') {
					row.add(field.toString());
					field.setLength(0);
				} else if (c == '\n') {
					row.add(field.toString());
					field.setLength(0);
					rows.add(row.toArray(new String[0]));
					row.clear();
				} else if (c != '\r') {
					field.append((char) c);
				}
			}
			if (field.length() > 0 || !row.isEmpty()) {
				row.add(field.toString());
				rows.add(row.toArray(new String[0]));
			}
		} finally {
			reader.close();
		}
		return rows;
	}
}
