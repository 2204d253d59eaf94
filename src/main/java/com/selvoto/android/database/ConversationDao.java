/*
 * Stores one chat-list row per pair of local user (myPopId) and peer (yourPopId) in
 * conversationTable, holding display data, last message time, an unread flag and invite state.
 * Each public method first asks getPopId2 for the signed-in id. When it is null, the method does
 * nothing, returns false, 0 or an empty list, or, in getRecordByPopId, throws ForceExitException.
 * All methods share the database field and reassign it on each call; insertRecord, updateRecord
 * and hasRecord reuse a caller's handle, so saveRecord can check and then write inside one
 * transaction. Database errors in the public methods are caught and discarded, so failures show
 * only as missing rows or default results.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.CursorDbUtil;
import com.selvoto.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ConversationDao extends DataAccess
{
	private final String yourPopIdColumn = "yourPopId";
	private final String myPopIdColumn = "myPopId";
	private final String nickNameColumn = "nickName";
	private final String headPhotoUrlColumn = "headPhotoUrl";
	private final String personalityColumn = "personality";
	private final String reciverMessageTimeColumn = "reciverMessageTime";
	private final String hasNewMsgColumn = "hasNewMsg";
	private final String isInviteMsgColumn = "isInviteMsg";
	private final String inviteIdColumn = "inviteId";
	private final String inviteTypeColumn = "inviteType";
	private final String reshelpIdColumn = "reshelpId";

	/**
	 * All data columns are TEXT, flags included. UNIQUE(myPopId, yourPopId) makes a second insert
	 * for the same pair fail; the insert paths catch and drop that error.
	 */
	public String createSql = "CREATE table IF NOT EXISTS conversationTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, yourPopId TEXT, myPopId TEXT, nickName TEXT, "
			+ "headPhotoUrl TEXT, personality TEXT, reciverMessageTime TEXT, hasNewMsg TEXT, isInviteMsg TEXT,inviteId TEXT,inviteType TEXT, "
			+ "reshelpId TEXT,UNIQUE(myPopId, yourPopId))";
	/**
	 * Shared handle reassigned by every method; it holds whichever database the last call used,
	 * including one passed in by a caller.
	 */
	private SQLiteDatabase database;

	public ConversationDao(Context context)
	{
		super(context);
		
		try
		{
			database = getWritableDb();

			database.execSQL(this.createSql);

			Cursor c = null;
			List<ConversationRecord> needUpdateRecords = new ArrayList<ConversationRecord>();

			if (this.database == null)
			{
				this.database = getWritableDb();
			}

			// drop duplicate conversation rows, keeping one row per (yourPopId, myPopId) pair
			try 
			{
				// The dedup runs in one transaction, so either all of its deletes apply or none
				// do.
				database.beginTransaction();
				// For each duplicated pair, SQLite returns the bare _id of one row in the group;
				// that row is kept, and the pair's other rows are deleted below.
				c = database.rawQuery("select _id,yourPopId,myPopId from conversationtable ct group by ct.[yourPopId],ct.[myPopId] having count(*) > 1", new String[] {});

				while (c.moveToNext())
				{
					ConversationRecord record = new ConversationRecord();
					record.setId(c.getInt(0));
					record.setYourPopId(c.getString(1));
					record.setMyPopId(c.getString(2));
					needUpdateRecords.add(record);
				}
				CursorDbUtil.closeCursor(c);

				for (ConversationRecord record : needUpdateRecords)
				{
					database.execSQL("delete from conversationtable where yourPopId=? and myPopId=? and _id<>?", new Object[] { record.getYourPopId(), record.getMyPopId(),
							record.getId() });

				}
				// Skipped if any delete throws, in which case endTransaction rolls all the deletes
				// back.
				database.setTransactionSuccessful();
			}
			catch (Exception e)
			{
			}
			finally
			{
				database.endTransaction();
				CursorDbUtil.closeCursor(c);
			}
		}
		catch (Exception e)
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
		// Returns null rather than an empty array; no upgrade statements are defined.
		return null;
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved it onto a row. Only
	 * columns that are non-null are copied, leaving the record's defaults for the rest. hasNewMsg
	 * and isInviteMsg are read as ints from their TEXT values, and inviteType and reshelpId are
	 * not copied.
	 */
	private static void fillRecord(Cursor c, ConversationRecord record)
	{
		if (c.getString(c.getColumnIndex("yourPopId")) != null)
			record.setYourPopId(c.getString(c.getColumnIndex("yourPopId")));
		if (c.getString(c.getColumnIndex("myPopId")) != null)
			record.setMyPopId(c.getString(c.getColumnIndex("myPopId")));
		if (c.getString(c.getColumnIndex("nickName")) != null)
			record.setNickName(c.getString(c.getColumnIndex("nickName")));
		if (c.getString(c.getColumnIndex("headPhotoUrl")) != null)
			record.setHeadPhotoUrl(c.getString(c.getColumnIndex("headPhotoUrl")));
		if (c.getString(c.getColumnIndex("personality")) != null)
			record.setPersonality(c.getString(c.getColumnIndex("personality")));
		if (c.getString(c.getColumnIndex("reciverMessageTime")) != null)
			record.setReciverMessageTime(c.getString(c.getColumnIndex("reciverMessageTime")));
		if (c.getString(c.getColumnIndex("hasNewMsg")) != null)
			record.setHasNewMsg(c.getInt(c.getColumnIndex("hasNewMsg")));
		if (c.getString(c.getColumnIndex("isInviteMsg")) != null)
			record.setIsInviteMsg(c.getInt(c.getColumnIndex("isInviteMsg")));
		if (c.getString(c.getColumnIndex("inviteId")) != null)
			record.setInviteId(c.getString(c.getColumnIndex("inviteId")));
	}

	/**
	 * Inserts the record as given, using record.getMyPopId rather than the signed-in id, and
	 * leaves inviteType and reshelpId null. A null db means the DAO opens its own writable handle;
	 * a caller's db makes the insert part of that caller's transaction. An insert for an existing
	 * pair breaks the UNIQUE constraint and is silently dropped.
	 */
	public final void insertRecord(SQLiteDatabase db, ConversationRecord record)
	{
		if (getPopId2() != null)
		{

			try
			{
				if (db == null)
				{
					this.database = getWritableDb();
				}
				else {
					this.database = db;
				}
				this.database
						.execSQL(
								"insert into conversationTable (yourPopId,myPopId,nickName,headPhotoUrl,personality,reciverMessageTime,hasNewMsg,isInviteMsg,inviteId)"
										+ " values(?,?,?,?,?,?,?,?,?)",
								new Object[] { record.getYourPopId(), record.getMyPopId(), record.getNickName(), record.getHeadPhotoUrl(), record.getPersonality(),
										record.getReciverMessageTime(), record.getHasNewMsg(), record.getIsInviteMsg(), record.getInviteId() });

			} catch (Exception e)
			{
			}
			finally
			{
				if (db == null)
				{
				}
			}
		}
	}

	/**
	 * Upserts inside one transaction: hasRecord checks for the pair, then updateRecord or
	 * insertRecord writes on the same handle.
	 */
	public final void saveRecord(ConversationRecord record)
	{
		String popId = getPopId2();
		if (popId != null)
		{
			try
			{
				database = getWritableDb();

				database.beginTransaction();
				// The existence check uses the signed-in pop id, while updateRecord matches on
				// record.getMyPopId; the two must be equal for the update to reach the row that
				// was checked.
				if (this.hasRecord(database, record.getYourPopId()))
				{
					updateRecord(database, record);
				} else
				{
					insertRecord(database, record);

				}
				database.setTransactionSuccessful();
			} catch (Exception e)
			{
			} finally
			{
				database.endTransaction();
			}
		}
	}

	/**
	 * Finds the signed-in user's row that carries this inviteId. If one exists, it writes a fixed
	 * rejection text into personality, stamps the current time, clears the unread flag and sets
	 * inviteType to 0, while keeping isInviteMsg at 1. If none exists, nothing is written.
	 */
	public final void markInviteRejected(String inviteId)
	{
		String popId = getPopId2();
		if (popId == null)
			return;
		Cursor c = null;
		try
		{
			this.database = getWritableDb();
			String sql = "SELECT * FROM conversationTable WHERE inviteId = ? and myPopId = ?";
			String params[] = new String[] { inviteId, popId };
			c = this.database.rawQuery(sql, params);
			// Only whether the count is non-zero matters; the row data itself is never read.
			if (c.getCount() > 0)
			{
				this.database
						.execSQL(
								"update conversationTable set personality=?,reciverMessageTime=?,hasNewMsg=0,isInviteMsg=1, inviteType=0 where inviteId=? and myPopId=?",
								new Object[] { "对方拒绝了您的邀请", DateUtils.formatDateTime(new Date()), inviteId, popId });
			} 

		} catch (Exception e)
		{

		} finally
		{
			CursorDbUtil.closeCursor(c);
		};
	}

	/**
	 * If a row holds this inviteId, it is turned into a plain chat (isInviteMsg 0, inviteId
	 * cleared). Otherwise a new row is inserted for customer with hasNewMsg "1". When a row
	 * for that pair exists without this inviteId, the UNIQUE constraint rejects the insert and the
	 * exception is swallowed.
	 */
	public final void acceptInvite(String inviteId, ConsumerUseraccount customer)
	{
		String popId = getPopId2();
		if (popId == null)
			return;
		Cursor c = null;
		try
		{
			this.database = getWritableDb();
			String sql = "SELECT * FROM conversationTable WHERE inviteId = ? and myPopId = ?";
			String params[] = new String[] { inviteId, popId };
			c = this.database.rawQuery(sql, params);
			// The update clears inviteId, so a later call with the same invite no longer matches
			// this row and takes the insert branch.
			if (c.getCount() > 0)
			{
				this.database.execSQL("update conversationTable set personality=?,reciverMessageTime=?,"
						+ "hasNewMsg=0,isInviteMsg=0,inviteId =null where inviteId=? and "
						+ "myPopId=?", new Object[] { "您已接收了对方的邀请，直接开始聊天吧", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"),
						inviteId, popId });
			} else
			{
				// The flags are bound as the strings "1" and "0" and stored as text. countUnread's
				// hasNewMsg=1 still matches them, because the numeric literal takes the column's
				// TEXT affinity and compares as '1'.
				this.database.execSQL("insert into conversationTable (yourPopId,myPopId,"
						+ "nickName,headPhotoUrl,personality,"
						+ "reciverMessageTime,hasNewMsg,isInviteMsg) "
						+ "values(?,?,?,?,?,?,?,?)", new Object[] { customer.getPopId(), popId, customer.getNickName(), customer.getFheadPicUrl(),
						"您已接收了对方的邀请，直接开始聊天吧", DateUtils.formatDateTime(new Date()), "1", "0" });
			}
		} catch (Exception e)
		{
		} finally
		{
			CursorDbUtil.closeCursor(c);
		}
	}

	/**
	 * Returns true when a row exists for yourPopId and the signed-in user. It returns false when
	 * the id is null, no row matches or the query throws. Given a non-null db, it queries on that
	 * handle, so saveRecord's check sees writes made earlier in the same transaction.
	 */
	public final boolean hasRecord(SQLiteDatabase db, String yourPopId)
	{
		String popId = getPopId2();
		if (popId != null)
		{
			Cursor c = null;
		
			try
			{
				
				 if (db == null)
				 {
					 
					this.database = getWritableDb();
				 }
				else
				{
					this.database = db;
				}
				
				String sql = "SELECT * FROM conversationTable WHERE yourPopId = ? and myPopId = ?";
				String params[] = new String[] { yourPopId, popId  };
				c = this.database.rawQuery(sql, params);
				boolean ret = (c.getCount() > 0);
				return ret;
			} catch (Exception e)
			{

			} finally
			{
				CursorDbUtil.closeCursor(c);
				if (db == null)
				{
				}
			}
		}
		return false;
	}

	/**
	 * Returns the row for this peer and the signed-in user, or null when there is none or reading
	 * fails. UNIQUE(myPopId, yourPopId) allows at most one match, so only the first row is read.
	 */
	public final ConversationRecord getRecordByPopId(String yourPopId) throws ForceExitException
	{
		String myPopId = getPopId2();
		if (null == myPopId)
		{
			throw new ForceExitException();
		}
		ConversationRecord conversationRecord = null;
		Cursor c = null;
		try
		{
			this.database = getReadableDb();
			String sql = "select * from conversationTable WHERE yourPopId = ? and myPopId = ? ";
			String params[] = new String[] { yourPopId, myPopId };
			c = this.database.rawQuery(sql, params);

			if (c.moveToNext())
			{
				conversationRecord = new ConversationRecord();
				fillRecord(c, conversationRecord);
			} else
			{
				conversationRecord = null;

			}

		}

		catch (Exception e)
		{

		} finally
		{
			CursorDbUtil.closeCursor(c);
		}
		return conversationRecord;

	}

	/**
	 * Overwrites every listed column with the record's values, nulls included, on the row matching
	 * the record's own yourPopId and myPopId. inviteType and reshelpId keep their old values. If
	 * no row matches, nothing changes and no error is raised.
	 */
	public final void updateRecord(SQLiteDatabase db, ConversationRecord record)
	{
		String popId = getPopId2();
		if (popId != null)
		{
			try
			{
				if (db == null)
				{
					this.database = getWritableDb();
				}
				else {
					this.database = db;
				}
				
				this.database.execSQL("update conversationTable set nickName=?,headPhotoUrl=?,personality=?,reciverMessageTime=?,hasNewMsg=?,isInviteMsg=?,inviteId =? where "
						+ "yourPopId=? and myPopId=?", new Object[] { record.getNickName(), record.getHeadPhotoUrl(),
						record.getPersonality(), record.getReciverMessageTime(), record.getHasNewMsg(), record.getIsInviteMsg(), record.getInviteId(), record.getYourPopId(), record.getMyPopId() });
			} catch (Exception e)
			{
			} finally
			{
				if (db == null)
				{
				}
			}
		}
	}

	/**
	 * Removes the conversation with one peer for the signed-in user, inside a transaction that is
	 * marked successful only if execSQL returns normally.
	 */
	public final void deleteRecord(String yourPopId)
	{
		String myPopId = getPopId2();
		if (myPopId != null)
		{
			try
			{
				this.database = getWritableDb();

				database.beginTransaction();
				this.database.execSQL("delete from conversationTable WHERE yourPopId=? and myPopId=?", new String[] {
						yourPopId, myPopId });
				database.setTransactionSuccessful();
			} catch (Exception e)
			{
			} finally
			{
				database.endTransaction();
			}
		}
	}

	/**
	 * Counts the signed-in user's rows with hasNewMsg 1 by fetching them and using the cursor's
	 * row count; returns 0 with no user id or on error.
	 */
	public final int countUnread()
	{
		Cursor c = null;
		String popId = getPopId2();
		if (popId != null)
		{
			try
			{
				this.database = getReadableDb();
				c = this.database.rawQuery("SELECT * FROM conversationTable WHERE hasNewMsg=1 AND myPopId"
						+ "=?", new String[] { popId });
				int ret = c.getCount();
				return ret;
			} catch (Exception e)
			{
			} finally
			{
				CursorDbUtil.closeCursor(c);
				if (this.database != null)
				{
				}
			}
		}
		return 0;
	}

	/**
	 * Returns all of the signed-in user's conversations, newest first, or an empty list with no
	 * user id; if reading fails partway, the rows read so far are returned. reciverMessageTime is
	 * TEXT, so the sort is lexical. For times in the yyyy-MM-dd HH:mm:ss form used in
	 * acceptInvite, that matches time order, because every field is zero-padded and runs from year
	 * down to second.
	 */
	public final List<ConversationRecord> listRecords()
	{
		List<ConversationRecord> records = new ArrayList<ConversationRecord>();
		String popId = getPopId2();
		if (popId != null)
		{
			Cursor c = null;
			try
			{
				this.database = getReadableDb();
				c = this.database.rawQuery("select * from conversationTable WHERE myPopId = ? ORDER BY "
						+ "reciverMessageTime DESC", new String[] { popId });

				while (c.moveToNext())
				{
					ConversationRecord conversationRecord = new ConversationRecord();
					fillRecord(c, conversationRecord);
					records.add(conversationRecord);
				}
			} 
			catch (Exception e)
			{
			} 
			finally
			{
				CursorDbUtil.closeCursor(c);
				if (this.database != null)
				{
				}
			}
		}

		return records;
	}
}
