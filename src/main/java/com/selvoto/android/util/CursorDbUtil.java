package com.selvoto.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Null-safe cursor and transaction helpers for the stores: ending a transaction that was never
 * begun does nothing.
 */
public final class CursorDbUtil {
	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public static void beginTransaction(SQLiteDatabase db) {
		if (db != null) {
			db.beginTransaction();
		}
	}

	public static void setTransactionSuccessful(SQLiteDatabase db) {
		if (db != null && db.inTransaction()) {
			db.setTransactionSuccessful();
		}
	}

	public static void endTransaction(SQLiteDatabase db) {
		if (db != null && db.inTransaction()) {
			db.endTransaction();
		}
	}
}
