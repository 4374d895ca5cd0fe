package com.garrovik.maestrosmartplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's media store (authority "media"), which Robolectric does not have; not
 * part of the app. One SQLite table of videos that the app's queries on .../video/media and
 * .../video/media/ID run against with their projection, selection, arguments and sort order as
 * given. Rows come in through insert(), as the phone's media scanner puts them, and each row with
 * a length also tells ShadowMediaPlayer that length, as the phone's decoder would read it from the
 * file.
 * A run registers it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
public class MediaStoreStandIn extends ContentProvider {

	private static final String TABLE = "video";
	private static final int VIDEOS = 1;
	private static final int VIDEO_ID = 2;

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		matcher.addURI("media", "*/video/media", VIDEOS);
		matcher.addURI("media", "*/video/media/#", VIDEO_ID);
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY, "
				+ Media.DATA + " TEXT, " + Media.DISPLAY_NAME + " TEXT, " + Media.TITLE + " TEXT, "
				+ Media.TAGS + " TEXT, " + Media.DURATION + " INTEGER, " + Media.SIZE + " INTEGER, "
				+ Media.DATE_TAKEN + " INTEGER, " + Media.RESOLUTION + " TEXT, " + Media.ALBUM + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (match(uri) == VIDEO_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, Media._ID + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] {uri.getLastPathSegment()});
		}
		return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		match(uri);
		long id = db.insertOrThrow(TABLE, null, values);
		Integer length = values.getAsInteger(Media.DURATION);
		if (length != null) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(values.getAsString(Media.DATA)),
					new ShadowMediaPlayer.MediaInfo(length, 0));
		}
		return ContentUris.withAppendedId(uri, id);
	}

	private int match(Uri uri) {
		int match = matcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return match;
	}

	@Override
	public String getType(Uri uri) {
		return match(uri) == VIDEO_ID ? "vnd.android.cursor.item/video" : "vnd.android.cursor.dir/video";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app does not update the media store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app does not delete from the media store");
	}

	@Override
	public void shutdown() {
		db.close();
	}

	/**
	 * What the phone's media scanner does for a new video: makes the file when it is missing and
	 * adds its row, named after the file, with the given length (null: not read yet) and any
	 * further columns.
	 */
	public static Uri scan(Context context, File file, Integer durationMs, ContentValues extra)
			throws IOException {
		file.getParentFile().mkdirs();
		new FileOutputStream(file, true).close();
		ContentValues values = extra == null ? new ContentValues() : new ContentValues(extra);
		String name = file.getName();
		values.put(Media.DATA, file.getPath());
		values.put(Media.DISPLAY_NAME, name);
		values.put(Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		values.put(Media.DURATION, durationMs);
		if (!values.containsKey(Media.SIZE)) {
			values.put(Media.SIZE, file.length());
		}
		return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	}
}
