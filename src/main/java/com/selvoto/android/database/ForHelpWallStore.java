/*
 * Stores per-user help letters in SQLite table t_forhelpwall, keyed by the current user's pop id
 * from getPopId2 together with sendMode and sendModeId, and every method returns quietly or empty
 * when no pop id is available. saveHelpList upserts a batch of serialized help infos and
 * removeStaleHelps deletes sendMode 0 rows that a fresh list no longer contains. saveMessage,
 * clearNewMsg, getNewSendModeIds and countNewMessages manage the hasNewMsg flag on sendMode 0
 * rows, while getHelpContents reads back the JSON content of sendMode 2 rows. Each call reassigns
 * the shared database field before use.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.CursorDbUtil;
import com.selvoto.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定向求助信的数据库操作
 *
 */
public final class ForHelpWallStore extends DataAccess
{
	private SQLiteDatabase database;

	public String tableName = "t_forhelpwall";
	/**
	 * The UNIQUE(sendModeId, sendMode, myPopId) constraint means each user has at most one row per
	 * sendModeId within a sendMode, which the upsert in saveHelpList and the id list in
	 * removeStaleHelps rely on.
	 */
	public String createSql = "CREATE TABLE IF NOT EXISTS "+tableName+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" sendModeId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
			" sendMode TINYINT NOT NULL ON CONFLICT ROLLBACK DEFAULT 2," +
			" myPopId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
			" hasNewMsg TINYINT DEFAULT 0," +
			" content TEXT NOT NULL ON CONFLICT ROLLBACK," +
			"UNIQUE(sendModeId, sendMode, myPopId))";
	
	public ForHelpWallStore(Context context)
	{
		super(context);
		try
		{
			// Any failure here, including opening the database, is swallowed, so the object is
			// still built and later calls reopen the database themselves.
			database = getWritableDb();
			database.execSQL(createSql);
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	protected final String getCreateSql()
	{
		return createSql;
	}
	
	@Override
	protected final String[] getUpgradeSqls()
	{
		return null;
	}

	/**
	 * 批量新增或更新求助信到数据库
	 * @param helps
	 */
	public void saveHelpList(List<ReqhelpReqhelpinfo> helps,String sendMode)
	{
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return;
		}
		if(null==helps||helps.size()==0)
		{
			return;
		}
		
		String checkId = "SELECT _id FROM "+tableName+" WHERE sendModeId = ? AND myPopId = ? AND sendMode=?";
		String update = "UPDATE "+tableName+" set content=? where sendModeId = ? AND myPopId = ? AND sendMode=?";
		String insert = "INSERT INTO " + tableName + " (sendMode,sendModeId,myPopId,content) values(?,?,?,?)";
		Cursor c = null;
		try
		{
			database = getWritableDb();
			CursorDbUtil.beginTransaction(database);
			for (ReqhelpReqhelpinfo helpInfo : helps)
			{
				Long sendModeId = helpInfo.getSendModeId();
				// getSendModeId is unboxed by toString, so a help without a sendModeId throws here
				// and ends the loop before the success mark.
				String id = sendModeId.toString();
				// The whole help info is stored as JSON, which getHelpContents later returns
				// unchanged.
				String content = JsonUtil.toJson2(helpInfo);
				try
				{
					c = database.rawQuery(checkId, new String[] { id, myPopId, sendMode });
					if (c.getCount() > 0)
					{
						database.execSQL(update, new Object[] { content, sendModeId, myPopId, sendMode });
					}
					else
					{
						database.execSQL(insert, new Object[] { sendMode, sendModeId, myPopId, content });
					}
				}
				finally
				{
					// Closing inside the loop releases each existence-check cursor before the next
					// item opens a new one.
					CursorDbUtil.closeCursor(c);
				}
			}
			CursorDbUtil.setTransactionSuccessful(database);
		}
		catch (Exception e)
		{
		}
		finally
		{
			CursorDbUtil.closeCursor(c);
			CursorDbUtil.endTransaction(database);
		}
	}
	

	/**
	 * 删除已经不存在的以前存在的记录
	 * @param helps 新的求助信信息
	 * @return 删除的记录数目
	 */
	 public int removeStaleHelps(List<ReqhelpReqhelpinfo> helps)
	 {
		int count = 0;
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return count;
		}
		try
		{
			database = getWritableDb();
			CursorDbUtil.beginTransaction(database);
			String sendMode = "0";
			List<Long> sendModeIds = loadSendModeIds(database,sendMode,myPopId);
			for(ReqhelpReqhelpinfo helpInfo:helps)
			{
				Long sendModeId = helpInfo.getSendModeId();
				if(sendModeIds.contains(sendModeId))
				{
					// remove is given the Long object, so it removes that value rather than an
					// index; the id list holds no duplicates because of the table's unique key.
					sendModeIds.remove(sendModeId);
				}
			}
			if(sendModeIds.size()>0)
			{
				// The list text is turned into an SQL IN list: ids [3, 7] print as "[3, 7]" and
				// become "(3, 7)", giving "sendModeId in (3, 7)". Only numeric Long values come
				// from the table, so the text holds just digits, commas and spaces.
				String delete = "DELETE FROM "+tableName+" WHERE sendModeId in "+sendModeIds.toString().replaceAll("\\[", "(").replaceAll("]", ")")+" AND myPopId = ? AND sendMode=?";
				database.execSQL(delete, new Object[]{Long.parseLong(myPopId),Integer.parseInt(sendMode)});
			}
			CursorDbUtil.setTransactionSuccessful(database);
			count = sendModeIds.size();
		}
		catch(Exception e)
		{
		}
		finally
		{
			CursorDbUtil.endTransaction(database);
		}
		return count;
	 }
	 
	 
	/**
	 * Reads all sendModeIds for one user and sendMode through the caller's database, so it runs
	 * inside that caller's transaction.
	 */
	private List<Long> loadSendModeIds(SQLiteDatabase database,String sendMode,String myPopId)
	{
		Cursor c = null;
		String query = "SELECT sendModeId FROM "+tableName+" WHERE myPopId = ? AND sendMode=?";
		List<Long> sendModeIds = new ArrayList<Long>();
		try
		{
			c = database.rawQuery(query, new String[] { myPopId, sendMode });
			while (c.moveToNext())
			{
				sendModeIds.add(c.getLong(0));
			}
		}
		finally
		{
			CursorDbUtil.closeCursor(c);
		}

		return sendModeIds;

	}
	
	
	
	/**
	 * 添加定向求助爆爆
	 * @param sendModeId
	 * @param hasNewMsg
	 * @param content
	 */
	public void saveMessage(String sendModeId,String hasNewMsg,String content)
	{
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return;
		}
		try
		{
			String insert = "INSERT INTO " + tableName + " (sendMode,sendModeId,myPopId,hasNewMsg,content) values(?,?,?,?,?)";
			database = getWritableDb();
			database.execSQL(insert, new String[] { "0",sendModeId, myPopId, hasNewMsg, content});
		}
		catch (Exception e)
		{
		}
	}
	
	
	/**
	 * 清除新消息状态
	 * @param sendModeId
	 */
	public void clearNewMsg(String sendModeId)
	{
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return;
		}
		try
		{
			// Only sendMode 0 rows carry a new-message flag.
			String update = "update "+tableName+" set hasNewMsg=0 where sendModeId = ? AND myPopId = ? AND sendMode=0";
			database = getWritableDb();
			database.execSQL(update, new Object[]{sendModeId,myPopId});
		}
		catch(Exception e)
		{
		}
	}
	
	
	
	/**
	 * 从数据库加载有新消息的sendModeId列表
	 */
	public ArrayList<Long> getNewSendModeIds()
	{
		Cursor c = null;
		ArrayList<Long> sendModeIds = new ArrayList<Long>();
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return sendModeIds;
		}
		String query = "SELECT sendModeId FROM "+tableName+" WHERE myPopId = ? AND sendMode=0 AND hasNewMsg = 1";
		try
		{
			database = getReadableDb();
			c = database.rawQuery(query, new String[] { myPopId });
			while (c.moveToNext())
			{
				long sendModeId = c.getLong(c.getColumnIndex("sendModeId"));
				sendModeIds.add(sendModeId);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			CursorDbUtil.closeCursor(c);
		}
		return sendModeIds;
		
	}
	
	/**
	 * 从数据库加载爆爆的文字传输list
	 */
	public ArrayList<String> getHelpContents()
	{
		Cursor c = null;
		ArrayList<String> contents = new ArrayList<String>();
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return contents;
		}
		// Newest inserts come first because _id grows with each insert.
		String query = "SELECT content FROM "+tableName+" WHERE myPopId = ? AND sendMode=2 ORDER BY _id DESC";
		try
		{
			database = getReadableDb();
			c = database.rawQuery(query, new String[] { myPopId });
			while (c.moveToNext())
			{
				String content = c.getString(c.getColumnIndex("content"));
				contents.add(content);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			CursorDbUtil.closeCursor(c);
		}
		return contents;
	}
	
	
	/**
	 * 未读消息数目
	 * @return 有新消息的人数
	 */
	public int countNewMessages()
	{
		Cursor c = null;
		int count = 0;
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return count;
		}
		String query = "SELECT _id FROM "+tableName+" WHERE myPopId = ? AND sendMode=0 AND hasNewMsg=1";
		try
		{
			database = getReadableDb();
			c = database.rawQuery(query , new String[]{myPopId});
			count = c.getCount();
		}
		catch(Exception e)
		{
		}
		finally
		{
			CursorDbUtil.closeCursor(c);
		}
		return count;
	}

}
