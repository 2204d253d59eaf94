/*
 * Records help responses for the current user in table t_record_myhelp, one row per reshelpId and
 * myPopId pair. Each row stores the response as JSON content along with a hasNewMsg flag and send
 * and update times. Each public method starts from the owner id returned by getPopId2. Most
 * methods return a neutral result when that id is null, but exists throws ForceExitException
 * instead. Setting or clearing the flag stamps updateTime, and listRecords sorts newest first by
 * that time. Write failures are caught and ignored.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.util.CursorDbUtil;
import com.selvoto.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public final class HelpPageHolder extends DataAccess {
	/**
	 * Initialized before the constructor body runs, so the constructor's getCreateSql call sees
	 * this name.
	 */
	private String tableName = "t_record_myhelp";

	/**
	 * Creates the table on construction and ignores any failure.
	 */
	public HelpPageHolder(Context ctx) {
		super(ctx);
		try{
			SQLiteDatabase writableDb = getWritableDb();
			writableDb.execSQL(getCreateSql());
		}catch(Exception ex){
		}
	}

	/**
	 * NOT NULL ON CONFLICT ROLLBACK on reshelpId, myPopId and content rolls back when any of them
	 * is null, and UNIQUE limits each pair to one row.
	 */
	@Override
	protected String getCreateSql() {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"reshelpId INTEGER NOT NULL ON CONFLICT ROLLBACK, myPopId INTEGER NOT NULL ON CONFLICT ROLLBACK, hasNewMsg TINYINT DEFAULT 0, " +
				"sendTime TEXT, updateTime TEXT, content TEXT NOT NULL ON CONFLICT ROLLBACK," +
				"UNIQUE(reshelpId, myPopId))";
	}

	@Override
	protected String[] getUpgradeSqls() {
		return null;
	}

	/**
	 * Returns the content JSON for the owner, newest updateTime first. If queryStrings throws, the
	 * empty list created here is returned.
	 */
	public ArrayList<String> listRecords() {
		ArrayList<String> arrayList = new ArrayList<String>();
		String popId = getPopId2();
		if(popId == null) return arrayList;
		String sql = "SELECT * FROM " + tableName + " WHERE myPopId=? ORDER BY updateTime DESC";
		try {
			arrayList = queryStrings(sql, new String[]{popId});
		} catch (Exception ex) {
		}
		return arrayList;
	}

	/**
	 * Inserts with sendTime and updateTime both set to sendTime. A duplicate pair breaks UNIQUE,
	 * and the exception is silently ignored.
	 */
	public void insertRecord(String reshelpId, String sendTime, String content) {
		String popId = getPopId2();
		if(popId == null) return;
		try{
			database= openWritableDb();
			String sql = "INSERT INTO " + tableName + "(reshelpId,myPopId,sendTime,updateTime,content) values(?,?,?,?,?)";
			database.execSQL(sql, new String[]{reshelpId, popId, sendTime, sendTime, content});
		}catch(Exception ex){
		}
	}
    /**
     * Shared handle, overwritten by each method before it runs its statement.
     */
    private SQLiteDatabase database;
	/**
	 * Checks the owner id again and has no catch, so exceptions propagate to listRecords. The
	 * cursor is still closed.
	 */
	private ArrayList<String> queryStrings(String sql, String[] whereClause){
		ArrayList<String> arrayList= new ArrayList<String>();
		String popId = getPopId2();
		if(popId == null) return arrayList;
		Cursor cursor = null;
		try{
			database= openReadableDb();
			cursor = database.rawQuery(sql, whereClause);
			while (cursor.moveToNext()) {
				String json = cursor.getString(cursor.getColumnIndex("content"));
				arrayList.add(json);
			}
		}finally{
			CursorDbUtil.closeCursor(cursor);
		}
		return arrayList;
	}

    private static SQLiteDatabase openReadableDb(){
        SQLiteDatabase database = null;
        try{
            database = getReadableDb();
        }catch(Exception ex){
        }
        return database;
    }
    private static SQLiteDatabase openWritableDb(){
        SQLiteDatabase database = null;
        try{
            database = getWritableDb();
        }catch(Exception ex){
        }
        return database;
    }

	/**
	 * Throws ForceExitException when there is no owner id instead of returning false. Query
	 * failures still return false.
	 */
	public boolean exists(String reqhelpId) throws ForceExitException {
		String popId = getPopId2();
		if(popId == null){
			throw new ForceExitException();
		}
		Cursor cursor = null;
		try{
			database= openReadableDb();
			String sql = "SELECT _id FROM " + tableName + " WHERE myPopId=? AND reshelpId=?";
			cursor = database.rawQuery(sql, new String[]{popId, reqhelpId});
			return cursor.getCount() > 0;
		}catch(Exception ex){
			return false;
		}finally{
			CursorDbUtil.closeCursor(cursor);
		}
	}

	/**
	 * Flags the record and stamps updateTime with the current time.
	 */
	public void markNewMessage(String reqhelpId){
		String popId = getPopId2();
		if(popId == null){ return; }
		try{
			database= openWritableDb();
			String sql = "UPDATE " + tableName + " SET hasNewMsg=1,updateTime=? WHERE myPopId=? AND reshelpId=?";
			database.execSQL(sql, new String[]{DateUtils.formatDateTime(new Date()), popId, reqhelpId});
		}catch(Exception ex){
		}
	}

	/**
	 * Clearing the flag also refreshes updateTime, so a record that has just been read moves to
	 * the front of listRecords.
	 */
	public void clearNewMessage(String reqhelpId){
		String popId = getPopId2();
		if(popId == null){
			return;
		}
		try{
			database= openWritableDb();
			String sql = "UPDATE " + tableName + " SET hasNewMsg=0,updateTime=? WHERE myPopId=? AND reshelpId=?";
			database.execSQL(sql, new String[]{DateUtils.formatDateTime(new Date()), popId, reqhelpId});
		}catch(Exception ex){
		}
	}

	/**
	 * Returns true only when the pair exists and its flag is 1. It returns false on any error.
	 */
	public boolean hasNewMessage(String reqhelpId){
		String popId = getPopId2();
		if(popId == null){
			return false;
		}
		Cursor cursor = null;
		try{
			database= openReadableDb();
			String sql = "SELECT _id FROM " + tableName + " WHERE myPopId=? AND reshelpId=? AND hasNewMsg=1";
			cursor = database.rawQuery(sql, new String[]{popId, reqhelpId});
			return cursor.getCount() > 0;
		}catch(Exception ex){
			return false;
		}finally{
			CursorDbUtil.closeCursor(cursor);
		}
	}

	/**
	 * Counts the owner's flagged records, and returns 0 when there is no owner id or on error.
	 */
	public int countNewMessages(){
		Cursor cursor = null;
		String popId = getPopId2();
		if(popId == null){
			return 0;
		}
		try{
			database= openReadableDb();
			String sql = "SELECT reshelpId FROM " + tableName + " WHERE myPopId=? AND hasNewMsg=1";
			cursor = database.rawQuery(sql, new String[]{popId});
			return cursor.getCount();
		}catch(Exception ex){
			return 0;
		}finally{
			CursorDbUtil.closeCursor(cursor);
		}
	}

	/**
	 * Returns the stored content for the pair, or null when there is no owner id, no row matches,
	 * or the query fails.
	 */
	public String getContent(String reqId){
		String popId = getPopId2();
		String content = null;
		if(popId == null){
			return content;
		}
		Cursor cursor = null;
		try{
			database= openReadableDb();
			String sql = "SELECT content FROM " + tableName + " WHERE myPopId=? AND reshelpId=?";
			cursor = database.rawQuery(sql, new String[]{popId, reqId});
			if(cursor.moveToNext()){
				content = cursor.getString(cursor.getColumnIndex("content"));
			}
		}catch(Exception ex){
		}finally{
			CursorDbUtil.closeCursor(cursor);
		}
		return content;
	}

	/**
	 * Sets the flag, stamps updateTime and replaces content in one statement.
	 */
	public void updateContentAndMarkNew(String reqhelpId, String content){
		String popId = getPopId2();
		if(popId == null){
			return;
		}
		try{
			database= openWritableDb();
			String sql = "UPDATE " + tableName + " SET hasNewMsg=1,updateTime=?, content=? WHERE myPopId=? AND reshelpId=?";
			database.execSQL(sql, new String[]{DateUtils.formatDateTime(new Date()), content, popId, reqhelpId});
		}catch(Exception ex){
		}
	}

	/**
	 * Replaces only content, and leaves the flag and updateTime unchanged.
	 */
	public void updateContent(String reqhelpId, String content){
		String popId = getPopId2();
		if(popId == null){
			return;
		}
		try{
			database= openWritableDb();
			String sql = "UPDATE " + tableName + " SET content=? WHERE myPopId=? AND reshelpId=?";
			database.execSQL(sql, new String[]{content, popId, reqhelpId});
		}catch(Exception ex){
		}
	}
}
