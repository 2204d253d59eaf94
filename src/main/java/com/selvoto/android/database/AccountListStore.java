/*
 * Caches, for each owner id (myPopId), a list of account records in table t_near_stranger, each
 * row holding one ConsumerUseraccount serialized to JSON by Gson. Rows are keyed by the owner id
 * and the listed account's own id, and gpsOrder keeps the list position. saveList writes rows in
 * list order, and listStrangers reads them back in that order. findStrangerByIds and findStranger
 * fetch a single row, updateStranger rewrites one row's JSON, and deleteByMyPopId removes a whole
 * list. Most methods run inside CursorDbUtil transactions on a handle from openReadableDb or
 * openWritableDb.
 */
package com.selvoto.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.CursorDbUtil;

import java.util.ArrayList;
import java.util.List;

public final class AccountListStore extends DataAccess {
	/**
	 * Creates the table with the same SQL that getCreateSql returns and stores the handle in the
	 * inherited db field. Any exception is swallowed, so construction succeeds even if the table
	 * could not be created, and the finally block always ends the transaction.
	 */
	public AccountListStore(Context ctx) {
		super(ctx);
		try{
			db = openWritableDb();
			CursorDbUtil.beginTransaction(db);
			String sql = "   CREATE TABLE IF NOT EXISTS t_near_stranger   (_id INTEGER PRIMARY KEY AUTOINCREMENT ,    strangerPopId INTEGER,    myPopId INTEGER,    content TEXT ,    sex TINYINT ,    gpsOrder INTEGER )";
			db.execSQL(sql);
			CursorDbUtil.setTransactionSuccessful(db);
		}catch(Exception ex){
		}
		finally{
			CursorDbUtil.endTransaction(db);
		}
	}

	@Override
	protected String getCreateSql() {
		return "   CREATE TABLE IF NOT EXISTS t_near_stranger   (_id INTEGER PRIMARY KEY AUTOINCREMENT ,    strangerPopId INTEGER,    myPopId INTEGER,    content TEXT ,    sex TINYINT ,    gpsOrder INTEGER )";
	}

	@Override
	protected String[] getUpgradeSqls() {
		return null;
	}

	/**
	 * Deserializes only the first matching row and returns null when none match. Ids are bound as
	 * text, for example 42 becomes "42". Exceptions are rethrown, but only after the cursor is
	 * closed and the transaction ended.
	 */
	public ConsumerUseraccount findStrangerByIds(long myPopId, long strangerPopId) {
		SQLiteDatabase database = openReadableDb();
		ConsumerUseraccount user = null;
		Cursor cursor = null;
		try {
			CursorDbUtil.beginTransaction(database);
			String sql = "  SELECT         content   FROM t_near_stranger  WHERE       myPopId = ? AND strangerPopId=? ";
			cursor = database.rawQuery(sql, new String[] {String.valueOf(myPopId), String.valueOf(strangerPopId)});
			if (cursor.moveToNext()) {
				String json = cursor.getString(0);
				UseraccountTypeToken token = new UseraccountTypeToken(this);
				user = gson.fromJson(json, token.getType());
			}
			CursorDbUtil.setTransactionSuccessful(database);
		} catch (Exception ex) {
			throw ex;
		} finally {
			CursorDbUtil.closeCursor(cursor);
			CursorDbUtil.endTransaction(database);
		}
		return user;
	}

	/**
	 * Inserts one row per element and sets each account's gpsOrder to its index, which changes the
	 * passed objects: a list of three gets 0, 1 and 2. The table has no unique key, so saving
	 * again for the same myPopId adds rows instead of replacing them; deleteByMyPopId clears the
	 * earlier ones. If any insert throws, setTransactionSuccessful is skipped and the exception
	 * propagates.
	 */
	public void saveList(long myPopId, List<ConsumerUseraccount> list) {
		SQLiteDatabase db2 = openWritableDb();
		try {
			CursorDbUtil.beginTransaction(db2);
			for (int i = 0; i < list.size(); i++) {
				ConsumerUseraccount account = list.get(i);
				// The order is set before serializing, so the stored JSON carries the same
				// gpsOrder as the column that listStrangers sorts by.
				account.setGpsOrder(i);
				try {
					ContentValues param = new ContentValues();
					param.put("strangerPopId", account.getPopId());
					param.put("myPopId", myPopId);
					param.put("content", gson.toJson(account));
					param.put("sex", account.getSex());
					param.put("gpsOrder", account.getGpsOrder());
					// The "0" null-column hack only matters for an empty ContentValues, and five
					// values are always put here.
					db2.insert("t_near_stranger", "0", param);
				} catch (Exception e) {
					throw e;
				}
			}
			CursorDbUtil.setTransactionSuccessful(db2);
		} catch (Exception ex) {
			throw ex;
		} finally {
			CursorDbUtil.endTransaction(db2);
		}
	}

	/**
	 * Static, so it can be called without an instance. It removes every cached row for the given
	 * owner inside its own transaction.
	 */
	public static void deleteByMyPopId(long myPopId) {
		SQLiteDatabase db2 = openWritableDb();
		try {
			CursorDbUtil.beginTransaction(db2);
			String whereClause = "myPopId=?";
			String[] whereArgs = new String[]{String.valueOf(myPopId)};
			db2.delete("t_near_stranger", whereClause, whereArgs);
			CursorDbUtil.setTransactionSuccessful(db2);
		} catch (Exception ex) {
			throw ex;
		} finally {
			CursorDbUtil.endTransaction(db2);
		}
	}

	/**
	 * The owner id comes from BaseApp.getCurrentCustomer(), not from a parameter, so only the
	 * current customer's row for this account is touched. Only content is rewritten; the sex and
	 * gpsOrder columns keep their saved values.
	 */
	public void updateStranger(ConsumerUseraccount stranger) {
		SQLiteDatabase db2 = openWritableDb();
		try {
			CursorDbUtil.beginTransaction(db2);
			Customer currentAccount = BaseApp.getCurrentCustomer();
			ContentValues param = new ContentValues();
			param.put("content", gson.toJson(stranger));
			String whereClause = " myPopId=? AND strangerPopId=? ";
			String[] whereArgs = new String[]{ String.valueOf(currentAccount.getPopId()), String.valueOf(stranger.getPopId()) };
			db2.update("t_near_stranger", param, whereClause, whereArgs);
			CursorDbUtil.setTransactionSuccessful(db2);
		} catch (Exception ex) {
			throw ex;
		} finally {
			CursorDbUtil.endTransaction(db2);
		}
	}

	/**
	 * Returns rows sorted by gpsOrder ascending, which restores the order saveList received. The
	 * result is an empty list, never null, when the owner has no rows.
	 */
	public List<ConsumerUseraccount> listStrangers(long myPopId) {
		List<ConsumerUseraccount> list = new ArrayList<ConsumerUseraccount>();
		SQLiteDatabase db2 = openReadableDb();
		Cursor cursor = null;
		try {
			CursorDbUtil.beginTransaction(db2);
			String sql = "  SELECT         content   FROM t_near_stranger  WHERE       myPopId = ?   ORDER BY       gpsOrder ASC ";
			cursor = db2.rawQuery(sql, new String[] {String.valueOf(myPopId)});
			while (cursor.moveToNext()) {
				String json = cursor.getString(0);
				NearStrangerTypeToken token = new NearStrangerTypeToken(this);
				ConsumerUseraccount user = gson.fromJson(json, token.getType());
				list.add(user);
			}
			CursorDbUtil.setTransactionSuccessful(db2);
		} catch (Exception ex) {
			throw ex;
		} finally {
			CursorDbUtil.closeCursor(cursor);
			CursorDbUtil.endTransaction(db2);
		}
		return list;
	}

	/**
	 * Takes both ids as strings and runs without a transaction. Any exception returns null, so
	 * null means either no match or a failed query. Deserializing with ConsumerUseraccount.class
	 * gives the same type the token classes describe.
	 */
	public ConsumerUseraccount findStranger(String strangerPopId, String myPopId) {
		SQLiteDatabase db2 = openReadableDb();
		ConsumerUseraccount user = null;
		Cursor cursor = null;
		try {
			String sql = "  SELECT         content   FROM t_near_stranger  WHERE       strangerPopId = ? and myPopId=?";
			cursor = db2.rawQuery(sql, new String[]{strangerPopId, myPopId});
			if (cursor.moveToNext()) {
				String json = cursor.getString(0);
				user = gson.fromJson(json, ConsumerUseraccount.class);
			}
		} catch (Exception ex) {
			return null;
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return user;
	}

	/**
	 * One Gson instance shared by every read and write in this store, so all rows are encoded and
	 * decoded the same way.
	 */
	private Gson gson = new Gson();

    /**
     * Returns null instead of throwing when the inherited getter fails.
     */
    private static SQLiteDatabase openReadableDb() {
        SQLiteDatabase database = null;
        try {
            database = getReadableDb();
        } catch (Exception ex) {
        }
        return database;
    }

    private static SQLiteDatabase openWritableDb() {
        SQLiteDatabase database = null;
        try {
            database = getWritableDb();
        } catch (Exception ex) {
        }
        return database;
    }
}
