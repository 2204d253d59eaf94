/*
 * Keeps a local table linking a help request id and a helper pop id to a voice recording URL, so
 * the recording can be found by request id. insertVoice adds a row only when getPopId2 returns a
 * signed-in id. hasForHelp and getVoiceUrl look up rows by forhelpId alone and pass the caller's
 * array straight through as bind arguments.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.util.CursorDbUtil;

public final class ForHelpVoiceDao extends DataAccess
{
	
	public String tableName = "t_forhelpvoice";
	/**
	 * Each NOT NULL column uses ON CONFLICT ROLLBACK, so a null value aborts the statement and
	 * rolls back any transaction it runs in. Nothing prevents the same forhelpId from being stored
	 * more than once.
	 */
	public String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "forhelpId INTEGER NOT NULL ON CONFLICT ROLLBACK, "
			+ "forhelperPopId INTEGER NOT NULL ON CONFLICT ROLLBACK, "
			+ "voiceUrl TEXT NOT NULL ON CONFLICT ROLLBACK)";

	private SQLiteDatabase database;

	public ForHelpVoiceDao(Context context)
	{
		super(context);
		try
		{
			database = getWritableDb();
				database.execSQL(this.createSql);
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
	    return null;
    }


	/**
	 * String arguments bound to the INTEGER columns are stored as integers when they read as
	 * numbers; for example, "42" becomes 42. A null argument trips the NOT NULL rule, and the
	 * resulting error is discarded.
	 */
	public final void insertVoice(String forHelpId, String helperId, String voiceUrl)
	{
		String myPopId = getPopId2();
		if (myPopId != null)
		{
			try
			{
				String sql = "INSERT INTO " + this.tableName + " (" + "forhelpId" + "," + "forhelperPopId" + "," + "voiceUrl"
						+ ") values(?,?,?)";
				this.database = getWritableDb();
				this.database.execSQL(sql, new String[] { forHelpId, helperId, voiceUrl });
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * forHelpId must hold exactly one value, for the single placeholder. Returns true when at
	 * least one row matches, and false when none matches or the query fails.
	 */
	public final boolean hasForHelp(String[] forHelpId)
	{
		Cursor voiceCursor = null;
		try
		{
			this.database = getWritableDb();
			String sql = "select * from " + this.tableName + "  WHERE " + "forhelpId" + " = ?";
			String params[] = forHelpId;
			voiceCursor = this.database.rawQuery(sql, params);
			boolean found = voiceCursor.moveToNext();
			return found;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			CursorDbUtil.closeCursor(voiceCursor);
		}

		return false;
	}

	/**
	 * Returns the voiceUrl of the first matching row, or null when no row matches or the query
	 * fails.
	 */
	public final String getVoiceUrl(String[] forHelpId)
	{
		String voiceUrl = null;
		Cursor voiceCursor = null;
		try
		{
			java.lang.String sql = "select * from " + tableName + "  WHERE " + "forhelpId" + " = ?";
			String params[] = forHelpId;
			database = getWritableDb();
			voiceCursor = database.rawQuery(sql, params);
			if (voiceCursor.moveToNext())
			{
				voiceUrl = voiceCursor.getString(voiceCursor.getColumnIndex("voiceUrl"));
				return voiceUrl;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			CursorDbUtil.closeCursor(voiceCursor);
		}
		return voiceUrl;

	}
	
	
}
