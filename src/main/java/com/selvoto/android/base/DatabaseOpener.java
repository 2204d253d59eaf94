/*
 * Connects DatabaseHelper's create and upgrade callbacks to SQL supplied by a DataAccess owner.
 * Creation runs the owner's single create statement. Upgrade runs each non-empty upgrade statement
 * in order and then the create statement.
 */
package com.selvoto.android.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.util.StringUtil;

public final class DatabaseOpener extends DatabaseHelper {
	final DataAccess owner;

	/**
	 * 创建DatabaseOpener
	 * @param dataHandler DataAccess
	 * @param context 上下文
	 * @param dbName String
	 * @param dir String
	 */
	public DatabaseOpener(DataAccess dataHandler, Context context, String dbName, String dir) {
		super(context, dbName, dir);
		this.owner = dataHandler;
	}

	@Override
	public final void onCreateDb(SQLiteDatabase db) {
		String createSql = owner.getCreateSql();
		if (!StringUtil.isEmpty(createSql)) {
			db.execSQL(createSql);
		}
	}

	@Override
	public final void onUpgradeDb(SQLiteDatabase db) {
		String[] upgradeSqls = this.owner.getUpgradeSqls();
		// A null upgrade list returns at once, so the create statement is not run again in that
		// case.
		if (upgradeSqls == null) {
			return;
		}
		for (String sql : upgradeSqls) {
			if (!StringUtil.isEmpty(sql)) {
				StringBuilder sb = new StringBuilder();
				sb.append("更新数据库语句:").append(sql);
				db.execSQL(sql);
			}
		}
		// For example, the list ["ALTER ...", ""] runs the ALTER, skips the empty entry and then
		// runs the create SQL.
		onCreateDb(db);
	}

}
