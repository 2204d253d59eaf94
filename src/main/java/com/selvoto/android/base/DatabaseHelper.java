/*
 * Opens a SQLite database file in a given directory and caches one handle, in the manner of
 * SQLiteOpenHelper. getWritableDatabase reuses an open writable handle, or else calls
 * openDatabase. openDatabase creates the folder and file if needed, opens the file, and runs
 * onCreateDb or onUpgradeDb in a transaction when the stored version is not 2. getReadableDatabase
 * tries the writable path first and falls back to a read-only open. Both getters are synchronized,
 * and the opening flag rejects calls made while an open is in progress.
 */
package com.selvoto.android.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.util.FileUtil;

import java.io.File;
import java.io.IOException;

public abstract class DatabaseHelper {
	private static final String TAG = SQLiteOpenHelper.class.getSimpleName();
	private static final String DB_DIR = ServerConfig.dbFile;
	private final String name;
	private final int version;
	private final Context context;
	private final SQLiteDatabase.CursorFactory factory;
	private final String path;
	private SQLiteDatabase database = null;
	/**
	 * True only while a database is being opened. Either getter called during that time throws
	 * IllegalStateException.
	 */
	private boolean opening = false;

	public DatabaseHelper(Context context, String name, String dir) {
		this.context = context;
		this.name = name;
		this.factory = null;
		// The target version is fixed at 2 for every database.
		this.version = 2;
		this.path = dir;
	}

	public abstract void onCreateDb(SQLiteDatabase db);

	public abstract void onUpgradeDb(SQLiteDatabase db);

	public final synchronized SQLiteDatabase getReadableDatabase() {
		// Any open cached handle is returned as it is, writable or not.
		if (database != null && database.isOpen())
			return database;
		if (opening) {
			throw new IllegalStateException(
					"getReadableDatabase called recursively");
		}
		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			// A null name means an in-memory database with no file to reopen read-only, so the
			// error propagates.
			if (name == null) {
				throw e;
			}
		}
		SQLiteDatabase db = null;
		try {
			opening = true;
			// The read-only fallback opens the file of that name under context.getDatabasePath,
			// not under the directory passed as dir.
			String threadName = context.getDatabasePath(name).getPath();
			db = SQLiteDatabase.openDatabase(threadName, factory,
					SQLiteDatabase.OPEN_READONLY);
			// A read-only handle cannot be upgraded, so any version other than 2 is an error; a
			// file at version 1, for example, throws.
			if (db.getVersion() != version) {
				throw new SQLiteException(
						"Can't upgrade read-only database from version "
								+ db.getVersion() + " to " + version + ": "
								+ threadName);
			}
			database = db;
			return database;
		} finally {
			opening = false;
			// Closes the new handle unless it became the cached one, which is the case when the
			// version check threw.
			if (db != null && db != database)
				db.close();
		}
	}

	public final synchronized SQLiteDatabase getWritableDatabase() {
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		}
		if (opening) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}
		if (database != null) {
			// Holds the old handle's monitor while openDatabase replaces it.
			synchronized (database) {
				return openDatabase();
			}
		} else {
			return openDatabase();
		}
	}

	private SQLiteDatabase openDatabase() {
		// 仅在成功打开后替换旧的数据库对象，失败时关闭新打开的对象
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			opening = true;
			// A null name gives an in-memory database.
			if (name == null)
				db = SQLiteDatabase.create(null);
			else {
				// Only an absolute dir, one starting with "/", gets its folder created, along with
				// FileUtil.createNoMediaFile.
				if (path != null && path.startsWith("/")) {

					File folder = new File(path);
					if (!folder.exists() && !folder.isDirectory()) {
						folder.mkdirs();
						FileUtil.createNoMediaFile(folder);
					}

				}
				String databaseDir = path + File.separator + name;
				File file = new File(databaseDir);
				// An empty file is created first. If that fails, the error is printed and the open
				// below is still tried.
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				db = context.openOrCreateDatabase(databaseDir,
						Context.MODE_APPEND, factory);
			}
			int version = db.getVersion();
			// Cases with target 2: stored 0 runs onCreateDb, 1 runs onUpgradeDb, and 3 throws
			// IllegalStateException. Any exception inside is caught by the inner handler, so
			// endTransaction rolls back and the handle is still returned.
			if (version != this.version) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreateDb(db);
					} else {
						if (version > this.version) {
							throw new IllegalStateException("数据库版本指定出错！");
						} else {
							onUpgradeDb(db);
						}
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					db.endTransaction();
				}

			}
			success = true;
			return db;
		} catch (Exception e) {
			return database;
		} finally {
			opening = false;
			// On success the old cached handle is closed and replaced by the new one.
			if (success) {
				if (null != database) {
					try {
						database.close();
					} catch (Exception e) {

					}
				}
				database = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}
}
