/*
 * Records help requests for the current user in table t_record_myforhelp, one row per reqhelpId
 * and myPopId pair, which the UNIQUE constraint enforces. Each row stores the request as JSON text
 * along with a hasNewMsg flag and send and update times. Every public method first gets the owner
 * id from getPopId2 and returns a neutral result (false, 0, null, an empty list, or nothing) when
 * it is null; every statement is filtered by that id. The flag methods set or clear hasNewMsg, and
 * setting it also stamps updateTime, which listRecords and getLatestContent sort by. Most failures
 * are caught and ignored or printed.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.CursorDbUtil;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;

public final class ForHelpDao extends DataAccess {

    /**
     * Creates the table on construction and ignores any failure.
     */
    public ForHelpDao(Context ctx) {
        super(ctx);
        try {
            SQLiteDatabase writableDb = getWritableDb();
            writableDb.execSQL(getCreateSql());
        } catch (Exception ex) {
        }
    }

    /**
     * Field initializers run after super(ctx) returns but before the rest of the constructor body,
     * so the constructor's own getCreateSql call sees this name.
     */
    private String tableName = "t_record_myforhelp";

    /**
     * NOT NULL ON CONFLICT ROLLBACK makes a null reqhelpId, myPopId or content roll back the
     * statement's transaction. A duplicate pair breaks UNIQUE with the default ABORT, which makes
     * execSQL throw. New rows start with hasNewMsg 0.
     */
    @Override
    protected String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "reqhelpId INTEGER NOT NULL ON CONFLICT ROLLBACK, myPopId INTEGER NOT NULL ON CONFLICT ROLLBACK, hasNewMsg TINYINT DEFAULT 0, " +
                "sendTime TEXT, updateTime TEXT, content TEXT NOT NULL ON CONFLICT ROLLBACK," +
                "UNIQUE(reqhelpId, myPopId))";
    }

    @Override
    protected String[] getUpgradeSqls() {
        return null;
    }

    /**
     * Returns false when there is no owner id, when no row matches, or when the query throws.
     */
    public boolean exists(String reqhelpId) {
        String popId = getPopId2();
        if (popId == null) {
            return false;
        }
        Cursor cursor = null;

        try {
            database= openReadableDb();
            String sql = "SELECT _id FROM " + tableName + " WHERE myPopId=? AND reqhelpId=?";
            cursor = database.rawQuery(sql, new String[]{popId, reqhelpId});
            return cursor.getCount() > 0;
        } catch (Exception ex) {
            return false;
        } finally {
			CursorDbUtil.closeCursor(cursor);
        }
    }

    /**
     * Works as an upsert. If the pair exists, only content is replaced and the flag and times are
     * kept; otherwise a row is inserted with sendTime and updateTime both set from getReqHelpTime.
     * Failures, including a null getId(), are silently ignored and nothing is saved.
     */
    public void saveReqhelp(ReqhelpReqhelpinfo reqhelpinfo) {
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        Cursor cursor = null;
        try {
            database= openWritableDb();
            String sql = "SELECT _id FROM " + tableName + " WHERE myPopId=? AND reqhelpId=?";
            cursor = database.rawQuery(sql, new String[]{popId, reqhelpinfo.getId().toString()});
            if (cursor.getCount() > 0) {
                String updateSql = "UPDATE " + tableName + " SET content=? WHERE myPopId=? AND reqhelpId=?";
                database.execSQL(updateSql, new String[] {JsonUtil.toJson2(reqhelpinfo), popId, reqhelpinfo.getId().toString()});
            } else {
                String insertSql = "INSERT INTO " + tableName + " (reqhelpId,myPopId,sendTime,updateTime,content) values(?,?,?,?,?)";
                database.execSQL(insertSql, new String[]{reqhelpinfo.getId().toString(), popId, reqhelpinfo.getReqHelpTime(), reqhelpinfo.getReqHelpTime(), JsonUtil.toJson2(reqhelpinfo)});
            }
        } catch (Exception ex) {
        } finally {
			CursorDbUtil.closeCursor(cursor);
        }
    }


    /**
     * A plain insert. A pair that already exists breaks the UNIQUE constraint, and the stack trace
     * is printed while the stored row stays unchanged.
     */
    public void insertRecord(String reqhelpId, String sendTime, String content) {
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        try {
            database= openWritableDb();
            String sql = "INSERT INTO " + tableName + " (reqhelpId,myPopId,sendTime,updateTime,content) values(?,?,?,?,?)";
            database.execSQL(sql, new String[]{reqhelpId, popId, sendTime, sendTime, content});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces only content, so hasNewMsg and updateTime keep their values.
     */
    public void updateContent(String reqhelpId, String content){
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        try {
            database= openWritableDb();
            String sql = "UPDATE " + tableName + " SET content=? WHERE myPopId=? AND reqhelpId=?";
            database.execSQL(sql, new String[]{content, popId, reqhelpId});
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the flag, stamps updateTime with the current time, and replaces content in one
     * statement. The newer time moves the record to the front of listRecords.
     */
    public void updateContentAndMarkNew(String reqhelpId, String content){
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        try {
            database= openWritableDb();
            String sql = "UPDATE " + tableName + " SET hasNewMsg=1,updateTime=?,content=? WHERE myPopId=? AND reqhelpId=?";
            database.execSQL(sql, new String[]{DateUtils.formatDateTime(new Date()), content, popId, reqhelpId});
        } catch (Exception ex) {
        }
    }

    /**
     * Flags the record and refreshes updateTime without changing content.
     */
    public void markNewMessage(String reqhelpId) {
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        try {
            database= openWritableDb();
            String sql = "UPDATE " + tableName + " SET hasNewMsg=1,updateTime=? WHERE myPopId=? AND reqhelpId=?";
            database.execSQL(sql, new String[]{DateUtils.formatDateTime(new Date()), popId, reqhelpId});
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the flag and leaves updateTime as it was, so the record keeps its place in
     * listRecords.
     */
    public void clearNewMessage(String reqhelpId) {
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        try {
            database= openWritableDb();
            String sql = "UPDATE " + tableName + " SET hasNewMsg=0 WHERE myPopId=? AND reqhelpId=?";
            database.execSQL(sql, new String[]{popId, reqhelpId});
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces content and clears the flag together, and leaves updateTime unchanged.
     */
    public void updateContentAndClear(String reqhelpId, String content){
        String popId = getPopId2();
        if (popId == null) {
            return;
        }
        try {
            database= openWritableDb();
            String sql = "UPDATE " + tableName + " SET content=? ,hasNewMsg=0 WHERE myPopId=? AND reqhelpId=?";
            database.execSQL(sql, new String[]{content, popId, reqhelpId});
        } catch (Exception ex) {
        }
    }

    /**
     * Has no catch block, unlike exists, so a query failure propagates to the caller; the cursor
     * is still closed.
     */
    public boolean hasNewMessage(String reqhelpId) {
        String popId = getPopId2();
        if (popId == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            database= openReadableDb();
            String sql = "SELECT _id FROM " + tableName + " WHERE myPopId=? AND reqhelpId=? AND hasNewMsg=1";
            cursor = database.rawQuery(sql, new String[]{popId, reqhelpId});
            return cursor.getCount() > 0;
        } finally {
			CursorDbUtil.closeCursor(cursor);
        }
    }

    /**
     * Counts the flagged records for the owner. It returns 0 when there is no owner id or the
     * query fails.
     */
    public int countNewMessages() {
        String popId = getPopId2();
        if (popId == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            database= openReadableDb();
            String sql = "SELECT _id FROM " + tableName + " WHERE myPopId=? AND hasNewMsg=1";
            cursor = database.rawQuery(sql, new String[]{popId});
            return cursor.getCount();
        } catch (Exception ex) {
            return 0;
        } finally {
			CursorDbUtil.closeCursor(cursor);
        }
    }

    /**
     * The loop returns on the first row. Because UNIQUE allows at most one row per pair, the
     * descending order does not change which row is read.
     */
    public String getLatestContent(String reqhelpId) {
        String popId = getPopId2();
        if (popId == null) {
            return null;
        }
        String sql = "SELECT * FROM " + tableName + " WHERE myPopId=? AND reqhelpId=? ORDER BY updateTime DESC";
        Cursor cursor = null;
        try {
            database= openReadableDb();
            cursor = database.rawQuery(sql, new String[]{popId, reqhelpId});
            while (cursor.moveToNext()) {
                // The column is looked up by name because SELECT * does not fix its position.
                String content = cursor.getString(cursor.getColumnIndex("content"));
                return content;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
			CursorDbUtil.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Returns the content JSON of every record for the owner, newest updateTime first, or an empty
     * list when there is no owner id.
     */
    public ArrayList<String> listRecords() {
        ArrayList<String> records = new ArrayList<String>();
        String popId = getPopId2();
        if (popId == null) {
            return records;
        }
        String sql = "SELECT * FROM " + tableName + " WHERE myPopId=? ORDER BY updateTime DESC";
        try {
            records = queryStrings(sql, new String[]{popId});
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Shared handle, reassigned at the start of each method that touches the table; it keeps the
     * last handle opened.
     */
    private SQLiteDatabase database;

    /**
     * Collects the content column from each row. An error is printed, and any rows read before it
     * are still returned.
     */
    private ArrayList<String> queryStrings(String sql, String[] selectionArgs) {
        ArrayList<String> records = new ArrayList<String>();
        Cursor cursor = null;
        try {
            database= openReadableDb();
            cursor = database.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("content"));
                records.add(json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
			CursorDbUtil.closeCursor(cursor);
        }
        return records;
    }

    /**
     * Both openers return null instead of throwing when the inherited getter fails.
     */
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
}
