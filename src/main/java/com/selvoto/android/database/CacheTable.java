/*
 * Stores private-chat messages in one SQLite table per peer, named from the peer's popId, using
 * the handle kept in the inherited db field. Tables are created on demand by running tableSchema
 * before each load or save, so a peer with no history gets an empty table rather than an error.
 * The first instance built while the database version is below 2 runs a one-time migration that
 * adds messageStatus to existing per-peer tables. The public methods swallow SQL errors, so
 * callers see an empty result or no change instead of an exception.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.util.CursorDbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheTable extends DataAccess {

	/**
	 * Shared by all instances; once set, migrateMessageStatus returns at once, even if the earlier
	 * attempt failed.
	 */
	private static boolean upgradeDone = false;
	/**
	 * Guards upgradeDone so that two instances built at the same time cannot both run the ALTER
	 * loop.
	 */
	private static final Object lock2 = new Object();
	
	public CacheTable(final Context context) {
		super(context);
		db = getWritableDb();
		// The migration runs only while the stored version is below 2, and the static flag limits
		// it to the first instance in this process.
		if (db.getVersion() < 2) {
			if (db.getVersion() < 2) {
				migrateMessageStatus(getWritableDb());
			}
		}
	}
	@Override
	protected final String getCreateSql() {
		// Null because per-peer tables are made lazily by tableSchema rather than when the
		// database opens.
		return null;
	}

	@Override
	protected final String[] getUpgradeSqls() {
		return null; 
	}
	/**
	 * IF NOT EXISTS makes this harmless to run before every read and write. The schema already has
	 * messageStatus, so tables made here never need the migration.
	 */
	private static String tableSchema(String popId) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE table IF NOT EXISTS ")
		.append(tableName(popId)).append(" ").append("(")
		.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append("yourPopId TEXT, ")
		.append("myPopId TEXT, ")
		.append("name TEXT, ").append("imgUrl TEXT,").append("date TEXT,")
		.append("messageType INTEGER,").append("messageStatus INTEGER,").append("message TEXT,").append("fileType TEXT,").append("fileUrl TEXT,")
		.append("mediaTotalTime INTEGER")
		.append(")");
		return sql.toString();
	}

	private static String tableName(String popId) {
		// Wraps "_" plus the popId in double quotes and doubles any quote inside, so the result is
		// a valid quoted identifier: popId 123 gives "_123". A null popId becomes _null through
		// String.valueOf.
		return "\"_" + String.valueOf(popId).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * 给所有私聊消息表添加messageStatus字段，只执行一次
	 */
	private static boolean migrateMessageStatus(SQLiteDatabase cacheDb) {
		// Becomes false if any ALTER fails, but the loop still goes on to the remaining tables.
		boolean result = true;
		synchronized (lock2) {
			if (upgradeDone)
				return result;
			try {
				// One transaction wraps every ALTER. Each failure is caught on its own, so the
				// rest still run and the transaction is still marked successful.
				cacheDb.beginTransaction();
				List<String> messageTables = listMessageTables(cacheDb);
				String sqlTemplate = "ALTER TABLE %s ADD messageStatus INTEGER NOT NULL default 0";
				for (int i = 0; i < messageTables.size(); i++) {
					final String sql = String.format(sqlTemplate,
							messageTables.get(i));
					try {
						// A table that already has messageStatus, such as one made by tableSchema,
						// makes this ALTER throw, which only clears result.
						cacheDb.execSQL(sql);
					} catch (Exception e) {
						result = false;
					}
				}
				cacheDb.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				cacheDb.endTransaction();
				// Set in finally, so the migration is not retried in this process even after an
				// exception.
				upgradeDone = true;
			}
		}
		return result;
	}
	/**
	 * sqlite_master lists names without the quotes that tableName adds. So _123 is kept because
	 * 123 parses as a long, while _abc or photo are left out.
	 */
	private static List<String> listMessageTables(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Falls back to a fresh readable handle when the one passed in is missing or closed.
			if (db == null || !db.isOpen())
				db = getReadableDb();
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", new String[] {});
			while (cursor.moveToNext()) {
				String table = cursor.getString(0);
				if (table.startsWith("_")) {
					String suffix = table.substring(1, table.length());
					try {
						Long.parseLong(suffix);
						tables.add(table);
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception e) {
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return tables;
	}

	/**
	 * 读取与对方最近的(pageNum + 1) * 20条私聊消息，按_id升序返回
	 */
	public final List<PrivateTalkMsgEntity> loadMessages(String peerPopId, String nowPopId, int pageNum) {
		Cursor cursor = null;
		
		List<PrivateTalkMsgEntity> list=new ArrayList<PrivateTalkMsgEntity>();
		
		// With no current user there is nothing to show, so an empty list is returned before any
		// SQL runs.
		if (getPopId2() == null) {
			return list;
		}
		
		try {
			// Each page adds 20 rows and earlier pages are read again, so pageNum 0 asks for 20
			// rows and pageNum 2 for 60.
			int countNeed = (pageNum + 1) * 20;
			if (db == null || !db.isOpen()) {
				db = getReadableDb();
			}
			// Creates the peer table if needed, so the SELECT below does not fail for a peer with
			// no messages yet.
			db.execSQL(tableSchema(peerPopId));
			// Takes the current user's newest countNeed rows by descending _id; they are put back
			// in ascending order after the loop.
			String sql = "SELECT * from " + tableName(peerPopId) + " WHERE myPopId=? ORDER BY _id DESC LIMIT " + countNeed;
			cursor = db.rawQuery(sql, new String[] { nowPopId });
			
			while(cursor.moveToNext()){
				int messageId = 0;
				// _id INTEGER PRIMARY KEY AUTOINCREMENT, yourPopId TEXT, myPopId TEXT, name TEXT, imgUrl TEXT,
				// date TEXT, messageType INTEGER, message TEXT
				String yourPopId = cursor.getString(cursor.getColumnIndex("yourPopId"));
				String myPopId = cursor.getString(cursor.getColumnIndex("myPopId"));
				
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				
				int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
				
				String message = null;
				String fileType = null;String fileUrl = null;
				int mediaTotalTime = 0;
				// An empty string counts as null for message, fileType and fileUrl, so such fields
				// are left unset on the entity.
				if (cursor.getString(cursor.getColumnIndex("message")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("message")))) {
					message = cursor.getString(cursor.getColumnIndex("message"));
				}
				// 给PrivatetalkMsg表添加 fileType  fileUrl
				if (cursor.getString(cursor.getColumnIndex("fileType")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("fileType")))) {
					fileType = cursor.getString(cursor.getColumnIndex("fileType"));
					}
				if (cursor.getString(cursor.getColumnIndex("fileUrl")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("fileUrl")))) {
					fileUrl = cursor.getString(cursor.getColumnIndex("fileUrl"));
					}
				// Durations of 0 or less are skipped. This includes NULL for rows saved without a
				// duration, which getInt reads as 0.
				if(cursor.getInt(cursor.getColumnIndex("mediaTotalTime")) > 0 ) {
					mediaTotalTime = cursor.getInt(cursor.getColumnIndex("mediaTotalTime"));
				}
				int messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
				
				if(cursor.getInt(cursor.getColumnIndex("_id")) > 0) {
					messageId = cursor.getInt(cursor.getColumnIndex("_id"));
				}
				PrivateTalkMsgEntity entity = new PrivateTalkMsgEntity();
				entity.setYourPopId(yourPopId);
				entity.setMyPopId(myPopId);
				entity.setName(name);
				entity.setDate(date);
				if (message != null) {
					entity.setTalkMessage(message);
				}
				entity.setImgUrl(imgUrl);
				entity.setMessageType(messageType);
				if (fileType != null) {
					entity.setFileType(fileType);
				}
				if (fileUrl != null) {
					entity.setFileUrl(fileUrl);
				}
				if(mediaTotalTime > 0) {
					entity.setMediaTotalTime(mediaTotalTime);
				}
				entity.setMessageStatus(messageStatus);
				// The row _id becomes the message id that deleteMessage expects. It is copied only
				// while the entity still reports 0.
				if (entity.getMessageId() == 0 && messageId > 0) {
					entity.setMessageId(messageId);
				}
				list.add(entity);
			}
			
			// Restores oldest-first order: rows read as _id 60, 59, …, 41 come back as 41 … 60.
			Collections.reverse(list);
		} catch (Exception e) {
		} finally {
			CursorDbUtil.closeCursor(cursor);
		}
		return list;
	}

	

	public final void saveMessage(String peerPopId, PrivateTalkMsgEntity entity) {
		
		// Without a current user nothing is written.
		String nowPopId = getPopId2();
		if (nowPopId == null) {
			return;
		}
		
		try {
			// 比较结果未被使用
			peerPopId.equals(nowPopId);
			if (db == null || !db.isOpen())
				db = getWritableDb();
			String sql = tableSchema(peerPopId);
			db.execSQL(sql);
			// Which insert runs depends on fileType first and then on the text. An entity with
			// neither returns without writing anything or getting an id.
			int messageType = entity.getMessageType();
			
			// 给PrivatetalkMsg表添加 fileType  fileUrl
			if (entity.getFileType() != null && entity.getFileType().length() > 0) {
				// Only voice messages store mediaTotalTime. They also take their ids from the
				// arguments (peerPopId and the current popId), not from the entity.
				if (entity.getFileType().equals("voice")) {// 加入语音的支持
					db.execSQL("insert into " + tableName(peerPopId)
							+ " (yourPopId,myPopId,name,imgUrl,date,messageType,message,fileType,fileUrl,mediaTotalTime,messageStatus) values(?,?,?,?,?,?,?,?,?,?,?)", 
							new Object[] {
							                peerPopId, nowPopId, 
							                entity.getName(), 
							                entity.getImgUrl(),
							                entity.getDate() , 
							                messageType ,
							                entity.getTalkMessage(), 
							                entity.getFileType(), 
							                entity.getFileUrl() ,
							                entity.getMediaTotalTime(),
							                entity.getMessageStatus()
							             });
				} else {
					// Non-voice files keep the yourPopId and myPopId already set on the entity and
					// leave mediaTotalTime NULL.
					db.execSQL("insert into " + tableName(peerPopId) + " (yourPopId,myPopId,name,imgUrl,date,messageType,message,fileType,fileUrl,messageStatus) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] {
							                   entity.getYourPopId(), 
							                   entity.getMyPopId(), 
							                   entity.getName(), 
							                   entity.getImgUrl(),
							                   entity.getDate() ,
							                   messageType ,
							                   entity.getTalkMessage(), 
							                   entity.getFileType(),
							                   entity.getFileUrl(), 
							                   entity.getMessageStatus()
							                 });
				}
			} else if (entity.getTalkMessage() != null && entity.getTalkMessage().length() > 0)
				db.execSQL("insert into " + tableName(peerPopId) + " (yourPopId,myPopId,name,imgUrl,date,messageType,message,messageStatus) values(?,?,?,?,?,?,?,?)", 
						new Object[] { 
						                entity.getYourPopId(), 
						                entity.getMyPopId(), 
						                entity.getName(), 
						                entity.getImgUrl(),
						                entity.getDate() , 
						                messageType ,
						                entity.getTalkMessage(),
						                entity.getMessageStatus()
						             });
			else
				return;
			// The entry carries the id of the row stored for it, so that it can be deleted.
			entity.setMessageId((int) DatabaseUtils.longForQuery(db, "SELECT max(_id) FROM " + tableName(peerPopId), null));
		} catch (Exception e) {
		}
	}

	/**
	 * 删除表中属于myPopId的全部消息
	 */
	public final void deleteMessages(String table, String myPopId) {
		try {
			// Removes every row of the given myPopId from one peer table. The table argument is
			// the peer popId that tableName quotes, so "123" targets _123.
			final String deleteMsg = "DELETE FROM " + tableName(table) + " WHERE myPopId=?";
			// Always takes a fresh writable handle instead of reusing db as the other methods do.
			this.db = getWritableDb();
			CursorDbUtil.beginTransaction(this.db);
			db.execSQL(deleteMsg, new Object[] { myPopId });
			CursorDbUtil.setTransactionSuccessful(this.db);
		} catch (Exception e) {
		} finally {
			// Called in finally, so the transaction started above is ended even when the DELETE
			// throws, for example on a peer table that does not exist.
			CursorDbUtil.endTransaction(this.db);
		}
	}
	/**
	 * 长按  删除一条消息
	 */
	public final void deleteMessage(String table, String popId, int id) {
		try {
			if (db == null || !db.isOpen()) {
				db = getWritableDb();
			}
			// Matching myPopId as well as _id limits the delete to a row of that user. id is the
			// messageId set by saveMessage or loadMessages.
			String deleteSql = "DELETE from " + tableName(table) + " WHERE myPopId=? and _id = ?";
			
			CursorDbUtil.beginTransaction(this.db);
			db.execSQL(deleteSql, new Object[] {popId ,id });
			CursorDbUtil.setTransactionSuccessful(this.db);
		} catch (Exception e) {
		} finally {
			CursorDbUtil.endTransaction(this.db);
			CursorDbUtil.closeCursor((Cursor) null);
		}
	}

}
