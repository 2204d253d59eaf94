/*
 * Records voice URLs per helpId in SQLite table t_helpvoice, creating the table when the store is
 * built. saveVoice appends a row and requires a pop id only as a guard, since the pop id is never
 * stored. hasVoice and getVoiceUrl query by helpId; helpId is not unique, so several rows may
 * share one.
 */
package com.selvoto.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.android.base.DataAccess;
import com.selvoto.android.util.CursorDbUtil;

public final class HelpVoiceStore  extends DataAccess
{
	private SQLiteDatabase database = null;

	public String tableName = "t_helpvoice";
	public String createSql = "CREATE TABLE IF NOT EXISTS "+tableName+" (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			" helpId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
			" helperPopId INTEGER NOT NULL ON CONFLICT ROLLBACK," +
			" voiceUrl TEXT NOT NULL ON CONFLICT ROLLBACK" +
			")";
	
	public HelpVoiceStore(Context context)
	{
		super(context);
		try
		{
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

	
	public void saveVoice(String helpId,String helperPopId,String voiceUrl)
	{
		String myPopId = getPopId2();
		if(myPopId==null)
		{
			return;
		}
		try
		{
			String insertSql = "INSERT INTO " + tableName + " (helpId,helperPopId,voiceUrl) values(?,?,?)";
			database = getWritableDb();
			// Plain INSERT with no existence check, so saving the same helpId twice adds a second
			// row.
			database.execSQL(insertSql, new String[] { helpId, helperPopId, voiceUrl});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	@Override
	protected final String[] getUpgradeSqls()
	{
		return null;
	}
	
	/**
	 * The array is passed as the bind arguments for the single helpId placeholder. Returns true if
	 * at least one row matches, false when none match or the query throws.
	 */
	public boolean hasVoice(String[] helpId)
	{
		boolean found = false;
		Cursor voiceCursor = null;
		try
		{
			database = getWritableDb();
			voiceCursor = database.rawQuery("select * from " + tableName + "  WHERE helpId = ?", helpId);
			while (voiceCursor.moveToNext())
			{
				found = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			CursorDbUtil.closeCursor(voiceCursor);
		}
		
		return found;
	}

	
	/**
	 * Returns voiceUrl from the first matching row, or null when none match or an error occurs.
	 */
	public String getVoiceUrl(String[] helpId)
	{
		String url = null;
		Cursor voiceCursor = null;
		try
		{
			database = getWritableDb();
			voiceCursor = database
					.rawQuery("select * from " + tableName + "  WHERE helpId = ?",
							helpId);
			if (voiceCursor.moveToNext())
			{
				url = voiceCursor.getString(voiceCursor.getColumnIndex("voiceUrl"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			CursorDbUtil.closeCursor(voiceCursor);
		}
		
		return url;
	}

}
