/*
 * Keeps photo drafts in a local photo table. Each row holds the photo id, the owner's popId, the
 * upload time and the photo serialized by Gson in content. Writes run through CursorDbUtil
 * transactions and rethrow failures. Reads page through one owner's drafts by upload time, or
 * fetch one draft by id, and turn the JSON back into PhotoUserphoto with the two TypeToken
 * subclasses. insertPhoto is where rows are added, for both savePhoto and savePhotos.
 */
package com.selvoto.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.CursorDbUtil;

import java.util.ArrayList;
import java.util.List;

public final class DraftTable extends DataAccess
{
	private Gson gson = new Gson();
	
	public DraftTable(Context context) {
		super(context);
		try {
			// Splits on ";" to run the table and its three indexes as separate statements. The
			// loop sits inside the try, so the first failure skips the rest.
			for (String sql : getCreateSql().split(";")) {
				if (sql.trim().length() > 0) {
					getWritableDb().execSQL(sql);
				}
			}
		}
		catch (Exception e)
		{ }
	}
	@Override
	protected final String getCreateSql() {
		StringBuilder tableSql = new StringBuilder();
		// id has no UNIQUE or primary key constraint, so the same id can be stored more than once.
		tableSql.append(String.format(
				  "CREATE TABLE IF NOT EXISTS %s (" + 
	              "     id INTEGER ," + 
				  "      popId INTEGER ," +
	              "      uploadTime DATETIME ," + 
	              "      content TEXT ," + 
				  "      _time DATETIME default (datetime('now', '_time'))" +
	              "  );","photo"));
		//创建草稿原创索引
		tableSql.append(String.format(
				   "\n CREATE INDEX IF NOT EXISTS photo_Id ON %s(ID);"
				, "photo"));
		tableSql.append(String.format(
				   "\n CREATE INDEX IF NOT EXISTS photo_popId ON %s(popId);"
				, "photo"));
		tableSql.append(String.format(
				   "\n CREATE INDEX IF NOT EXISTS photo_uploadtime ON %s(uploadTime);"
				, "photo"));
		return tableSql.toString();
	}

	@Override
	protected final String[] getUpgradeSqls() {
		return null;
	}
	
	/**
	 * Deletes every draft row with this id, duplicates included.
	 */
	public static void deletePhoto(int id)
	{
		SQLiteDatabase database = openWritableDatabase();
		try
		{
			CursorDbUtil.beginTransaction(database);
			String where = "id=?";
			String[] selectionArgs = { String.valueOf(id) };
			database.delete("photo",where, selectionArgs);
			CursorDbUtil.setTransactionSuccessful(database);
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(database);
		}
	}
	
	public static void savePhoto(int id, long popId, String uploadTime, String content)
	{
		// A popId of 0 is ignored here, while insertPhoto throws for it.
		if (popId == 0)
		{
			return;
		}
		SQLiteDatabase database = openWritableDatabase();
		try
		{
			CursorDbUtil.beginTransaction(database);
			insertPhoto(id, popId, uploadTime, content);
			CursorDbUtil.setTransactionSuccessful(database);
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(database);
		}
	}
	
	/**
	 * Removes all drafts of one owner.
	 */
	public static void deletePhotosByPopId(long popId)
	{
		SQLiteDatabase database = openWritableDatabase();
		try
		{
			CursorDbUtil.beginTransaction(database);
			String where = "popId=?";
			String[] selectionArgs = { String.valueOf(popId) };
			database.delete("photo",where, selectionArgs);
			CursorDbUtil.setTransactionSuccessful(database);
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(database);
		}
	}
	
	private static void insertPhoto(int id, long popId, String uploadTime, String content) 
	{
		if (popId == 0)
		{
			// Thrown for popId 0; it reaches the callers of savePhotos, which rethrow it.
			throw new IllegalArgumentException("photo id or popId is null can not saved ! ");
		}
		SQLiteDatabase database = openWritableDatabase();
		try
		{
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("popId", popId);
			values.put("uploadTime", uploadTime);
			values.put("content", content);
			// insert returns -1 rather than throwing when a row fails, so such a failure does not
			// reach the catch.
			database.insert("photo", "", values);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	private static SQLiteDatabase openWritableDatabase() 
	{
		SQLiteDatabase database = null;
		try 
		{
			database = getWritableDb();
		}
		catch (Exception e)
		{
			return null;
		} 
		return database;
	}
	
	private static SQLiteDatabase openReadableDatabase() 
	{
		SQLiteDatabase database = null;
		try 
		{
			database = getReadableDb();
		}
		catch (Exception e)
		{
			return null;
		} 
		return database;
	}
	
	public final List<PhotoUserphoto> getPhotos(long popId, int page)
	{
		List<PhotoUserphoto> photos = new ArrayList<PhotoUserphoto>();
		SQLiteDatabase database = openReadableDatabase();
		Cursor cursor = null;
		try 
		{
			// page is 1-based: page 1 reads the first 10 rows and page 3 skips 20. Newest
			// uploadTime comes first, compared as the stored values.
			final String GET_DRAFT_PHOTOS_SQL_TEMPLATE = 
					  " SELECT "+
					  "     content "+
					  " FROM "+
					  "    %s" +
					  " WHERE "+ 
					  "    %s = ? "+ 
					  " ORDER BY " +
					  "     %s DESC "+
					  " LIMIT 10 OFFSET " +(page - 1) * 10;
			
			final String sql = String.format(GET_DRAFT_PHOTOS_SQL_TEMPLATE,"photo",
					"popId","uploadTime");
			
			cursor = database.rawQuery(sql, new String[] { String
					.valueOf(popId) });
			while (cursor.moveToNext())
			{
				String content = cursor.getString(0);
				// The token supplies the generic type Gson needs to rebuild each row's JSON as a
				// PhotoUserphoto.
				PhotoUserphoto photo = gson.fromJson(content, new PhotoUserphotoTypeToken(this).getType());
				photos.add(photo);
			}
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			CursorDbUtil.endTransaction(database);
		}
		return photos;
	}
	
	public final void updatePhoto(int id,PhotoUserphoto photo)
	{
		SQLiteDatabase database = openWritableDatabase();
		try
		{
			CursorDbUtil.beginTransaction(database);
			ContentValues contentValues = new ContentValues();
			// Only content changes. popId and uploadTime keep their inserted values, so paging
			// order and owner filtering are not affected by edits.
			String editedContent = gson.toJson(photo);
			contentValues.put("content", editedContent);
			String whereClause = "id = ?";
			database.update("photo", contentValues, whereClause, new String[]{String.valueOf(id)});
			CursorDbUtil.setTransactionSuccessful(database);
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(database);
		}
	}
	
	/**
	 * 保存草稿
	 */
	public final void savePhotos(List<PhotoUserphoto> photos, Customer customer)
	{
		if (photos == null || photos.size() == 0)
		{
			return;
		}
		SQLiteDatabase database = openWritableDatabase();
		try
		{
			CursorDbUtil.beginTransaction(database);
			for (int i = 0; i < photos.size(); i++)
			{
				PhotoUserphoto photo = photos.get(i);
				
				// Attaches the customer to each photo before serializing, so the stored JSON
				// carries it and the caller's objects are changed too.
				photo.setConsumer(customer);
				
				String content = gson.toJson(photo);
				// getFpopId supplies the owner. A photo with 0 there makes insertPhoto throw, the
				// exception leaves the loop, and setTransactionSuccessful is skipped.
				insertPhoto(photo.getId(), photo.getFpopId(), photo.getUploadTime(), content);
			}
			CursorDbUtil.setTransactionSuccessful(database);
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			CursorDbUtil.endTransaction(database);
		}
	}
	
	/**
	 * 获取草稿
	 * 不确定取出来的对象是否都是同一个人的     无法判断
	 */
	public final PhotoUserphoto getPhoto(int id)
	{
		PhotoUserphoto object = null;
		Cursor cursor = null;
		SQLiteDatabase database = openReadableDatabase();	
		try {
		final String GET_DRAFT_PHOTOS_SQL_TEMPLATE =
		"   SELECT "+
		"      content "+
		"  FROM %s"+
		"   WHERE "+
		"      %s=? ";
		
		final String sql = String.format(GET_DRAFT_PHOTOS_SQL_TEMPLATE,"photo","id");
		
		cursor =  database.rawQuery(sql, new String[] { String
				.valueOf(id) });
		// Returns the first row for the id, or null when there is none; any later duplicates are
		// ignored.
		while (cursor.moveToNext())
		{
			String content = cursor.getString(0);
			object = gson.fromJson(content, new PhotoUserphotoToken(this).getType());
			break;
		}
		} 
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			CursorDbUtil.endTransaction(database);
		}
		return object;
	}
}
