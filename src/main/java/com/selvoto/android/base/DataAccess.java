/*
 * Base class for database access objects. Every instance shares one static DatabaseOpener for a
 * fixed file name under StoragePaths.rootDir, created by the first constructor call. Subclasses
 * supply the create and upgrade SQL that the opener runs. The static getters hand out the shared
 * database, and each instance may keep its own db and cursor.
 */
package com.selvoto.android.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

public abstract class DataAccess {
	protected Context context;
	protected SQLiteDatabase db = null;
	protected Cursor cursor = null;
	/**
	 * The first DataAccess constructed becomes the opener's owner, so its getCreateSql and
	 * getUpgradeSqls serve every later instance.
	 */
	protected static DatabaseOpener sharedDb = null;
	private static final Object lock = new Object();

	/**
	 * 获取数据库可写对象
	 * @return 数据库
	 */
	public static SQLiteDatabase getWritableDb() {
		// Requires that some DataAccess has been constructed; before that sharedDb is null and
		// this call throws, as does getReadableDb.
		return sharedDb.getWritableDatabase();
	}

	/**
	 * 获取数据库可读对象
	 * @return 数据库
	 */
	public static SQLiteDatabase getReadableDb() {
		return sharedDb.getReadableDatabase();
	}

	public DataAccess(Context context) {
		this.context = context;
		// The lock ensures that two first constructions running at once create only one opener.
		synchronized (lock) {
			if (sharedDb == null)
				sharedDb = new DatabaseOpener(this, context, "yuanzq.db", StoragePaths.rootDir);
		}
	}

	/**
	 * 向上升级版本
	 */
	public static void upgradeVersion() {
		// Raises the stored version to 2 when it is lower: 1 becomes 2, while 2 or 3 stay as they
		// are. Failures are printed, not thrown.
		SQLiteDatabase db = null;
		try {
			db = sharedDb.getWritableDatabase();
			int currentDbVersion = db.getVersion();
			if (2 > currentDbVersion) {
				db.setVersion(2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前登录用户的id
	 * @return 用户id
	 */
	protected static String getPopId2() {
		// Returns null instead of propagating when requireCustomer throws ForceExitException.
		String popId = null;
		Customer customer = null;
		try {
			customer = BaseApp.requireCustomer();
			popId = customer.getPopId().toString();
		} catch (ForceExitException e) {
			StringBuilder sb = new StringBuilder();
			sb.append("sqlite,BaseApp中的myPopId=").append(popId);
		}
		return popId;
	}

	/**
	 * 获取创建数据库信息
	 * @return 数据库信息
	 */
	protected abstract String getCreateSql();

	/**
	 * 获取数据库修改信息
	 * @return 数据库信息
	 */
	protected abstract String[] getUpgradeSqls();

	/**
	 * 关闭数据库对象
	 */
	public final void closeDb() {
		// Does nothing when this instance's db was never set or is already closed.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
