/*
 * Records app version strings in the yuanzqversion SQLite table, with the time each was saved, and
 * answers whether a version was seen and when the latest check happened. The constructor creates
 * the table. The static methods reach the database through helpers that turn an opening error into
 * null. That null then fails inside each query, where the exception is swallowed and mapped to a
 * default result.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.util.CursorDbUtil;
import com.selvoto.android.util.DateUtils;

import java.util.Date;

/**   
 * 类描述：版本更新
 */
public final class VersionTable extends DataAccess {

    public VersionTable(final Context context) {
        super(context);
        try {
            getWritableDb().execSQL(getCreateSql());
        } catch (Exception e) {

        }
    }

    /**
     * 有无此版本
     */
    public static boolean hasVersion(final String version) {
        // Any matching row counts, and saveVersion never checks for duplicates, so one version may
        // have several rows.
        String sql = "SELECT version FROM yuanzqversion WHERE version=?";
        Cursor cursor = null;
        try {
            cursor = getReadableDb2().rawQuery(sql, new String[] {version});
            return cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            CursorDbUtil.closeCursor(cursor);
        }
    }

    /**
     * 保存版本
     */
    public static void saveVersion(final String version) {
        String sql = "INSERT INTO yuanzqversion (version,checkTime) values(?,?)";
        try {
            getWritableDb2().execSQL(sql,
                new String[] {version, DateUtils.formatDateTime(new Date())});
        } catch (Exception e) {
        }
    }

    /**
     * 获取最近检查版本时间
     */
    public static Date getLastCheckTime() {
        // checkTime is TEXT, so ordering is by string comparison; the newest row is first only if
        // the DateUtils format sorts in time order.
        String sql = "SELECT checkTime FROM yuanzqversion ORDER BY checkTime DESC";
        Date result = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDb2().rawQuery(sql, new String[] {});
            if (cursor.moveToFirst()) {
                result = DateUtils.parseDateTime(cursor.getString(0));
            } else {
                // With no rows yet the result is the epoch, Date(0), which is earlier than any
                // real check time. Errors, including a null database from getReadableDb2, give the
                // same value.
                result = new Date(0);
            }
        } catch (Exception e) {
            result = new Date(0);
        } finally {
            CursorDbUtil.closeCursor(cursor);
        }
        return result;
    }

    private static SQLiteDatabase getWritableDb2() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
        } catch (Exception e) {
        }
        return db;
    }

    private static SQLiteDatabase getReadableDb2() {
        SQLiteDatabase db = null;
        try {
            db = getReadableDb();
        } catch (Exception e) {
        }
        return db;
    }

    @Override
    protected final String getCreateSql() {
        String sql =
            "CREATE TABLE IF NOT EXISTS %s (     version Text ,      checkTime TEXT);";
        String tableName = "yuanzqversion";
        return String.format(sql, tableName);
    }

    @Override
    protected final String[] getUpgradeSqls() {
        return null;
    }

}
