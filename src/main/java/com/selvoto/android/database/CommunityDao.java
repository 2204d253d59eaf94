/*
 * Caches community posts for a customer in a local SQLite table named cmy. Each row stores one
 * post as Gson JSON in content, next to its id, creation time and the owner's pop id. Writes go
 * through insertRow: saveInfos inserts a whole batch in one transaction, tagged with the current
 * customer's pop id, and saveInfo inserts a single row. queryInfos reads the JSON back for one pop
 * id and rebuilds the objects with CommunityTypeToken. The static openDatabase and
 * openReadableDatabase helpers return null instead of throwing when the database cannot be opened.
 */
package com.selvoto.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.CursorDbUtil;

import java.util.ArrayList;
import java.util.List;

public final class CommunityDao  extends DataAccess
{
	public CommunityDao(Context context)
	{
		super(context);
		try
		{
			// Creates the table and its indexes when the DAO is constructed; any exception,
			// including one caused by a null database, is discarded, so construction still
			// succeeds.
			openDatabase().execSQL(getCreateSql());
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	protected final String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		// The table has no primary key or unique constraint, so saving the same id twice for one
		// pop id stores two rows.
		sql.append(String.format("CREATE TABLE IF NOT EXISTS %s ("
				+ "     id INTEGER ,"
				+ "      cmyCreateTime DATETIME ,"
				+ "      content TEXT ,"
				+ "      attPopId INTEGER "
				+ "      _time DATETIME default (datetime('now', 'cmyCreateTime'))"
				+ "  );", "cmy"));
		// The id and attPopId indexes back the filter and sort in queryInfos and the WHERE clauses
		// of the deletes.
		sql.append(String.format("\n CREATE INDEX IF NOT EXISTS cmy_Id ON %s(id);", "cmy"));
		sql.append(String.format("\n CREATE INDEX IF NOT EXISTS cmy_uploadtime ON %s(cmyCreateTime);", "cmy"));
		sql.append(String.format("\n CREATE INDEX IF NOT EXISTS cmy_creator ON %s(attPopId);", "cmy"));
		return sql.toString();
	}
	
	@Override
	protected final String[] getUpgradeSqls()
	{
		// Empty array: no schema migrations are defined for this table.
		return new String[]{};
	}
	
	public final void saveInfos(List<CommunityCommunityinfo> infos)
	{
		// A null or empty list returns before any database or transaction is opened.
		if(infos == null || infos.size() == 0)
			return;
		
		SQLiteDatabase db = openDatabase();
		try
		{
			CursorDbUtil.beginTransaction(db);
			// Every row in the batch is tagged with the current customer's pop id, not with a
			// value taken from the infos.
			long popId = BaseApp.requireCustomer().getPopId();
			for(int i = 0; i < infos.size(); i++)
			{
				CommunityCommunityinfo info = infos.get(i);
				insertRow(db, info.getId(), info.getCmyCreateTime(), popId, info);
			}
			// Reached only after every insert succeeded; an exception skips this call, so the
			// finally block ends the transaction without marking it successful.
			CursorDbUtil.setTransactionSuccessful(db);
			
			queryInfos(popId, 100);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(db);
		}
	}
	
	/**
	 * Inserts one row in its own transaction; unlike saveInfos, the caller supplies the pop id.
	 */
	public static void saveInfo(int id, String cmyCreateTime,long pop_id,CommunityCommunityinfo info)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			CursorDbUtil.beginTransaction(db);
			insertRow(db, id, cmyCreateTime, pop_id, info);
			CursorDbUtil.setTransactionSuccessful(db);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(db);
		}
	}
	
	/**
	 * Serialises the whole info to JSON with a new Gson instance per row, and stores id and
	 * creation time in their own columns so they can be indexed. It opens no transaction itself;
	 * both callers wrap it in one.
	 */
	private static void insertRow(SQLiteDatabase db,int id, String cmyCreateTime,long pop_id,CommunityCommunityinfo info)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("cmyCreateTime", cmyCreateTime);
			values.put("attPopId", pop_id);
			values.put("content", new Gson().toJson(info));
			
			db.insert("cmy", "", values);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Returns at most limit posts for pop_id in ascending id order, parsed from content; the list
	 * is empty when nothing matches. The offset is computed as limit * 0, which is always 0, so
	 * the query returns the first rows: limit 100 yields rows 1 to 100.
	 */
	public final List<CommunityCommunityinfo> queryInfos(long pop_id,int limit)
	{
		List<CommunityCommunityinfo> result = new ArrayList<CommunityCommunityinfo>();
		SQLiteDatabase db = openReadableDatabase();
		Gson gson = new Gson();
		Cursor cursor = null;
		int Offest = 0;
		Offest = limit * Offest;
		try
		{
			// pop_id is bound as a parameter, while limit and the offset are concatenated into the
			// SQL text as integers.
			cursor = db.rawQuery(String.format(" SELECT "
					+ "     content "
					+ " FROM "
					+ "     cmy"
					+ " WHERE"
					+ "     attPopId = ?"
					+ " ORDER BY "
					+ "     id ASC" 
					+ " LIMIT " + limit + " OFFSET " + Offest), new String[]{String.valueOf(pop_id)});
			while(cursor.moveToNext())
			{
				String content = cursor.getString(0);
				// CommunityTypeToken gives Gson the target Type CommunityCommunityinfo; a new
				// token is built for each row.
				CommunityCommunityinfo info = gson.fromJson(content, new CommunityTypeToken(this).getType());
				result.add(info);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.closeCursor(cursor);
		}
		return result;
	}
	
	/**
	 * Removes every cached post for one pop id inside a single transaction.
	 */
	public static void deleteByPopId(long pop_id)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			CursorDbUtil.beginTransaction(db);
			db.delete("cmy", "attPopId=?", new String[]{String.valueOf(pop_id)});
			CursorDbUtil.setTransactionSuccessful(db);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(db);
		}
	}
	
	/**
	 * Deletes every row matching both id and pop id; because ids are not unique, all copies are
	 * removed.
	 */
	public static void deleteInfo(int id,long pop_id)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			CursorDbUtil.beginTransaction(db);
			db.delete("cmy"," id=? AND attPopId=? ", new String[]{id + "",pop_id+""});
			CursorDbUtil.setTransactionSuccessful(db);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(db);
		}
	}
	
	/**
	 * Same match as deleteInfo, with both values converted through String.valueOf before binding.
	 */
	public static void deleteInfoByIdAndPop(int id,long pop_id)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			CursorDbUtil.beginTransaction(db);
			db.delete("cmy", "id=? AND attPopId=? ", new String[]{String.valueOf(id),String.valueOf(pop_id)});
			CursorDbUtil.setTransactionSuccessful(db);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(db);
		}
	}
	
	/**
	 * Returns the writable database, or null if getWritableDb throws; the exception itself is
	 * discarded.
	 */
	private static SQLiteDatabase openDatabase()
	{
		SQLiteDatabase result = null;
		try
		{
			result = getWritableDb();
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * Returns the readable database, or null if getReadableDb throws.
	 */
	private static SQLiteDatabase openReadableDatabase()
	{
		SQLiteDatabase result = null;
		try
		{
			result = getReadableDb();
		}
		catch (Exception e)
		{
		}
		return result;
	}
}
