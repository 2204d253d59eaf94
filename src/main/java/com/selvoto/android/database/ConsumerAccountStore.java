/*
 * Keeps the users the current user follows in t_poprelation_my_people_relation, one row per
 * (myPopId, yourPopId) pair. Each row holds the followed account as Gson JSON in content, plus
 * nickName, popAccount and a timestamp. The static methods open a handle per call, run their
 * writes inside CursorDbUtil transactions and rethrow any error. The instance helpers run
 * caller-supplied SQL against the shared database field and return empty, null or false on error.
 * The first-row, existence and execute helpers also do nothing when getPopId2 is null.
 */
package com.selvoto.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.CursorDbUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ConsumerAccountStore extends DataAccess {

	private SQLiteDatabase database;
	public ConsumerAccountStore(Context context) {
		super(context);
		this.context = context;
		// Creation errors are swallowed, so a failed CREATE shows up only later, when a query hits
		// the missing table.
		try {
			getWritableDb().execSQL(getCreateSql());
		} catch (Exception e) {
		}
	}
	@Override
	protected final String getCreateSql() {
		StringBuilder strBuild = new StringBuilder();
		// UNIQUE(myPopId, yourPopId) allows at most one stored relation per pair. insertRelation
		// adds the row and updateRelation rewrites it.
		strBuild.append("CREATE TABLE IF NOT EXISTS "+"t_poprelation_my_people_relation"+" (")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("yourPopId TEXT,").append("myPopId TEXT,")
				.append("nickName TEXT,").append("popAccount TEXT, ")
				.append("content TEXT,")
				.append("date TEXT,").append("UNIQUE(myPopId, yourPopId)")
				.append(");");
		strBuild.append("CREATE TABLE IF NOT EXISTS "+ "t_near_stranger" +" (")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("strangerPopId TEXT, ")
				.append("myPopId TEXT, ")
				.append("content TEXT").append(")");
		return strBuild.toString();
	}
	@Override
	protected final String[] getUpgradeSqls() {
		return null;
	}
	/**
	 * Returns null when opening fails. The callers then fail inside their try block and rethrow.
	 */
	private static SQLiteDatabase openWritableDatabase() {
		SQLiteDatabase database = null;
		try {
			database = getWritableDb();
		} catch (Exception e) {
			return null;
		}
		return database;
	}

	private static SQLiteDatabase openReadableDatabase() {
		SQLiteDatabase database = null;
		try {
			database = getReadableDb();
		} catch (Exception e) {
			return null;
		}
		return database;
	}
	
	/**
	 * 读取我关注的某个用户的账号信息
	 */
	public static ConsumerUseraccount getRelation(long myPopId , long yourPopId) {
		Cursor cursor = null;
		ConsumerUseraccount userAttention = null;
		// The id columns are TEXT, so both longs are compared as strings. The long values from
		// insertRelation are stored as text through SQLite column affinity, so 42 is saved and
		// matched as "42".
		SQLiteDatabase database = openWritableDatabase();
		try {
			final String GET_RELATIION_SQL_TEMPLATE = "  SELECT content " +
					"  FROM "+"t_poprelation_my_people_relation" +
					"  WHERE myPopId = ? AND yourPopId = ? ";
			
			cursor = database.rawQuery(GET_RELATIION_SQL_TEMPLATE, new String[] {
					String.valueOf(myPopId), String.valueOf(yourPopId) });
			// Only the first row is read. The UNIQUE pair allows at most one, and when there is
			// none the result stays null.
			while (cursor.moveToNext()) {
				String content = cursor.getString(0);
				Gson gson = new Gson();
				userAttention = gson.fromJson(content , ConsumerUseraccount.getTypeToken());
				break;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return userAttention;
	}
	
	/**
	 * 根据myPopId删除此用户收藏的所有用户
	 * @param myPopId
	 */
	public static void deleteRelations(long myPopId) {
		SQLiteDatabase database = openWritableDatabase();
		try {
			CursorDbUtil.beginTransaction(database);
			// Removes every followed user of myPopId in one statement.
			database.delete("t_poprelation_my_people_relation", " myPopId = ? " , new String[] { String.valueOf(myPopId) });
			CursorDbUtil.setTransactionSuccessful(database);
		} catch (Exception e) {
			throw e;
		} finally {
			CursorDbUtil.endTransaction(database);
		}
	}

	public static void updateRelation(long myPopId , ConsumerUseraccount userAttention) {
		SQLiteDatabase database = openWritableDatabase();
		try {
			CursorDbUtil.beginTransaction(database);
			Gson gson = new Gson();
			String content = gson.toJson(userAttention);
			
			ContentValues values = new ContentValues();
			// Only content is rewritten; nickName, popAccount and date keep the values that
			// insertRelation wrote.
			values.put("content", content);
			
			String whereClause = " myPopId = ? AND yourPopId = ? " ;
			
			// The row is found through getPopId of the account being saved, which must match the
			// yourPopId used at insert.
			String[] whereArgs = new String[]{String.valueOf(myPopId) , String.valueOf(userAttention.getPopId())};
			
			database.update("t_poprelation_my_people_relation", values , whereClause , whereArgs);
			CursorDbUtil.setTransactionSuccessful(database);
		} catch (Exception e) {
			throw e;
		} finally {
			CursorDbUtil.endTransaction(database);
		}
	}
	
	public static void deleteRelation(long myPopId , long yourPopId) {
		SQLiteDatabase database = openWritableDatabase();
		try {
			CursorDbUtil.beginTransaction(database);
			String whereClause = " myPopId = ? AND yourPopId = ? " ;
			String[] whereArgs = new String[]{String.valueOf(myPopId) , String.valueOf(yourPopId)};
			database.delete("t_poprelation_my_people_relation", whereClause, whereArgs);
			CursorDbUtil.setTransactionSuccessful(database);
		} catch (Exception e) {
			throw e;
		} finally {
			CursorDbUtil.endTransaction(database);
		}
	}

	public static void insertRelation(long myPopId , ConsumerUseraccount userAttention) {
		SQLiteDatabase database = openWritableDatabase();
		try {
			CursorDbUtil.beginTransaction(database);
			Gson gson = new Gson();
			
			// 序列化成Json String
			String content = gson.toJson(userAttention);
			
			// The timestamp uses the device's default time zone and locale.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String ctime = formatter.format(new Date());

			ContentValues values = new ContentValues();
			values.put("myPopId", myPopId);
			
			values.put("yourPopId", userAttention.getPopId());
			values.put("nickName", userAttention.getNickName());
			values.put("popAccount", userAttention.getPopAccount());
			values.put("date", ctime);
			
			values.put("content", content);
			
			// SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
			// throwing. Inserting an existing pair therefore leaves the old row and still marks
			// the transaction successful.
			database.insert("t_poprelation_my_people_relation", null , values);
			CursorDbUtil.setTransactionSuccessful(database);
		} catch (Exception e) {
			throw e;
		} finally {
			CursorDbUtil.endTransaction(database);
		}
	}
	
	/**
	 * Collects the content column of each row; null args means no bind arguments. SQL that does
	 * not select content makes the read throw, which is swallowed and leaves the list empty.
	 */
	private ArrayList<String> queryContentList(String sql, String[] args) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			database = this.openReadableDatabase();
			cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				list.add(content);
			}
		} catch (Exception e) {
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return list;
	}
	
	public final String queryFirstContent(String sql, String[] args) {
		String content = null;
		// With no current user, returns null without querying.
		if (getPopId2() == null) {
			return content;
		}
		Cursor cursor = null;
		try {
			database = this.openReadableDatabase();
			cursor = database.rawQuery(sql, args);

			// Only the first row's content is returned, and no rows gives null.
			if (cursor.moveToNext()) {
				content = cursor.getString(cursor
						.getColumnIndex("content"));
			}
		} catch (Exception e) {
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return content;
	}
	
	public final ArrayList<String> queryContents(String sql) {
		return queryContentList(sql, null);
	}
	
	public final boolean hasRows(String sql, String[] args) {
		boolean found = false;
		if (getPopId2() == null) {
			return found;
		}
		Cursor cursor = null;
		try {
			database = openReadableDatabase();
			cursor = database.rawQuery(sql, args);
			// True when the query returns at least one row; the column values are not read.
			found = cursor.moveToFirst();
		} catch (Exception e) {
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return found;
	}
	
	/**
	 * Errors and a missing current user both end silently, so callers cannot tell whether the
	 * statement ran.
	 */
	public final void execSql(String sql, Object[] args) {
		if (getPopId2() == null) {
			return;
		}
		try {
			database = openWritableDatabase();
			database.execSQL(sql, args);
		} catch (Exception e) {
		}
	}
	
	public final ArrayList<String> queryContentsWithArgs(String sql, String[] args) {
		return queryContentList(sql, args);
	}

	public final void execSqlWithArgs(String sql, Object[] args) {
		execSql(sql, args);
	}
	
}
