/*
 * Keeps voice-recording URLs in a local SQLite table, each keyed by a forhelpId and helpId pair.
 * The constructor creates the table if it is missing. insertVoice adds a row only while
 * getPopId2() is non-null, and hasVoice and getVoiceUrl query by that id pair. Each method
 * refetches the writable database into the shared database field and handles its own exceptions.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.util.CursorDbUtil;

/**   
 * 类描述：感谢帮助录音表
 */
public final class HelpVoiceTable extends DataAccess {
    public String tableName = "t_thankshelpvoice";
    /**
     * Built from tableName during construction; this works because instance fields initialise in
     * textual order, so tableName is already set. No unique constraint exists, so the same id pair
     * can be stored more than once.
     */
    public String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                " forhelpId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
                                " helpId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
                                "forhelperPopId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
                                " voiceUrl TEXT NOT NULL ON CONFLICT ROLLBACK)";

    private SQLiteDatabase database;

    public HelpVoiceTable(final Context context) {
        super(context);
        try {
            database = getWritableDb();
            database.execSQL(createSql);// 创建表
        } catch (Exception e) {

        }
    }

    /**
     * 插入一条语音信息
     */
    public final void insertVoice(final String forhelpId,
                                  final String helpId,
                                  final String forhelperPopId,
                                  final String voiceUrl) {
        String userSql = "INSERT INTO " + tableName + " (" +
                        "forhelpId," +
                        "helpId,forhelperPopId," +
                        "voiceUrl) values(?,?,?,?)";
        if (getPopId2() == null) {
            return;
        }
        try {
            database = getWritableDb();
            // The id columns are INTEGER, so SQLite's integer affinity stores a numeric string
            // such as "12" as the number 12. A null argument breaks a NOT NULL constraint, and the
            // resulting exception is only printed.
            database.execSQL(userSql, new String[] {forhelpId, helpId, forhelperPopId, voiceUrl});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此人是否有录音
     */
    public final boolean hasVoice(final String[] selectionArgs) {
        // selectionArgs must hold forhelpId and then helpId, matching the two placeholders in
        // order.
        String sql = "select * from " + tableName + "  WHERE forhelpId = ? AND helpId = ?";
        Cursor cursor = null;
        try {
            database = getWritableDb();
            cursor = database.rawQuery(sql, selectionArgs);
            // True when at least one matching row exists; a failed query reports false instead of
            // throwing.
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CursorDbUtil.closeCursor(cursor);
        }
    }

    /**
     * 获取此人录音路径
     */
    public final String getVoiceUrl(final String[] selectionArgs) {
        String sql = "select * from " + tableName + "  WHERE forhelpId = ? AND helpId = ?";
        String voiceUrl = null;
        Cursor cursor = null;
        try {
            database = getWritableDb();
            cursor = database.rawQuery(sql, selectionArgs);
            // Only the first matching row is read, and with duplicates and no ORDER BY, SQLite
            // decides which row that is. No match or an error leaves the result null.
            if (cursor.moveToNext()) {
                voiceUrl = cursor.getString(cursor.getColumnIndex("voiceUrl"));// 录音路径
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorDbUtil.closeCursor(cursor);
        }
        return voiceUrl;
    }

    @Override
    protected final String getCreateSql() {
        return createSql;
    }

    @Override
    protected final String[] getUpgradeSqls() {
        return null;
    }

}
