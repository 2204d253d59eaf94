package com.selvoto.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host around the app: a stand-in for the device's media provider (authority "media"),
 * which Robolectric does not have. It keeps image files by id: the system's scan of a camera's
 * file:// output (Intent.migrateExtraStreamToClipData, for apps targeting below API 30), the
 * images a gallery offers (addImage), and the images an app inserts (MediaStore insertImage).
 * Queries answer the old images columns: _id, then _data (the file path).
 */
public class MediaProviderStandIn extends ContentProvider {
	private static final List<File> files = new ArrayList<File>();
	private static final List<ContentValues> values = new ArrayList<ContentValues>();

	public static void install() {
		files.clear();
		values.clear();
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
	}

	/** An image in the gallery: its content uri, as a gallery picker returns it. */
	public static Uri addImage(File file) {
		return add(file, new ContentValues());
	}

	public static File file(Uri uri) {
		return files.get((int) ContentUris.parseId(uri) - 1);
	}

	/** The values an app inserted or updated for this image (display name, pending...). */
	public static ContentValues values(Uri uri) {
		return values.get((int) ContentUris.parseId(uri) - 1);
	}

	/** The images added so far, oldest first. */
	public static List<Uri> images() {
		List<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < files.size(); i++) {
			uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1));
		}
		return uris;
	}

	private static synchronized Uri add(File file, ContentValues row) {
		files.add(file);
		values.add(row);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if ("scan_file".equals(method)) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg), new ContentValues()));
			return out;
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "_display_name", "mime_type" });
		File file = file(uri);
		cursor.addRow(new Object[] { ContentUris.parseId(uri), file.getAbsolutePath(), file.getName(), "image/jpeg" });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues row) {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
		dir.mkdirs();
		return add(new File(dir, (files.size() + 1) + ".jpg"), new ContentValues(row));
	}

	@Override
	public int update(Uri uri, ContentValues row, String selection, String[] selectionArgs) {
		values(uri).putAll(row);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		values(uri).put("deleted", 1);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = file(uri);
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
}
