/*
 * Builds one instance of each table and store class from a single Android Context and hands them
 * out through getters. The constructor creates all fourteen inside one try block. getSettingTable
 * and every getter after it, plus getSqliteHelper, build a missing instance on first call. The
 * five getters for account, message, group, contact and friend return their field unchanged.
 * release works only through the setting store.
 */
package com.selvoto.android.service;

import android.content.Context;

import com.selvoto.android.database.AccountListStore;
import com.selvoto.android.database.CacheTable;
import com.selvoto.android.database.CommunityDao;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.database.DraftTable;
import com.selvoto.android.database.ForHelpDao;
import com.selvoto.android.database.ForHelpVoiceDao;
import com.selvoto.android.database.ForHelpWallStore;
import com.selvoto.android.database.HelpPageHolder;
import com.selvoto.android.database.HelpVoiceStore;
import com.selvoto.android.database.HelpVoiceTable;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.database.VersionTable;

/**
 * 数据存取接口
 */
public final class DatabaseManager
{
	/**
	 * Kept so the lazy getters can build a missing table later with the same context.
	 */
	private Context context;
	private VersionTable sqliteHelper;

	private CommunityDao accountTable;
	private ConversationDao messageTable;
	private ForHelpVoiceDao groupTable;
	private ForHelpWallStore contactTable;
	private HelpVoiceStore friendTable;
	private LoginStore settingTable;
	private CacheTable cacheTable;
	private DraftTable draftTable;
	private ConsumerAccountStore noticeTable;
	private ForHelpDao userTable;
	private HelpPageHolder tagTable;
	private AccountListStore syncTable;
	private HelpVoiceTable versionTable;
	/**
	 * Package-visible; getToken returns whatever code in this package stores here, or null until
	 * then.
	 */
	String token;

	/**
	 * 创建数据存取对象
	 * @param context 上下文
	 */
	public DatabaseManager(Context context)
	{
		this.context = context;

		// If any constructor throws an Exception, that field and every one after it in this block
		// stay null and the exception is discarded, so upgradeVersion does not run. For example, a
		// failure in ConversationDao leaves messageTable through versionTable null. Only the
		// lazily rebuilding getters recover their fields; group, contact and friend stay null.
		try
		{
			sqliteHelper = new VersionTable(context);
			settingTable = new LoginStore(context);
			accountTable = new CommunityDao(context);
			messageTable = new ConversationDao(context);
			groupTable = new ForHelpVoiceDao(context);
			contactTable = new ForHelpWallStore(context);
			friendTable = new HelpVoiceStore(context);
			cacheTable = new CacheTable(context);
			draftTable = new DraftTable(context);
			noticeTable = new ConsumerAccountStore(context);
			userTable = new ForHelpDao(context);
			tagTable = new HelpPageHolder(context);
			syncTable = new AccountListStore(context);
			versionTable = new HelpVoiceTable(context);
			// Static call, made last so it runs only after every table above was created.
			HelpVoiceTable.upgradeVersion();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Closes the database through the setting store. It reads the field directly, so settingTable
	 * must already exist from the constructor or getSettingTable.
	 */
	public final void release()
	{
		settingTable.closeDb();
	}

	public final CommunityDao getAccountTable()
	{
		return accountTable;
	}

	public final ConversationDao getMessageTable()
	{
		return messageTable;
	}

	public final ForHelpVoiceDao getGroupTable()
	{
		return groupTable;
	}

	public final ForHelpWallStore getContactTable()
	{
		return contactTable;
	}

	public final HelpVoiceStore getFriendTable()
	{
		return friendTable;
	}

	public final LoginStore getSettingTable()
	{
		if (settingTable == null)
		{
			settingTable = new LoginStore(context);
		}
		return settingTable;
	}

	public final CacheTable getCacheTable()
	{
		if (cacheTable == null)
		{
			cacheTable = new CacheTable(context);
		}
		return cacheTable;
	}

	public final DraftTable getDraftTable()
	{
		if (draftTable == null)
		{
			draftTable = new DraftTable(context);
		}
		return draftTable;
	}

	public final ConsumerAccountStore getNoticeTable()
	{
		if (noticeTable == null)
		{
			noticeTable = new ConsumerAccountStore(context);
		}
		return noticeTable;
	}

	public final ForHelpDao getUserTable()
	{
		if (userTable == null)
		{
			userTable = new ForHelpDao(context);
		}
		return userTable;
	}

	public final HelpPageHolder getTagTable()
	{
		if (tagTable == null)
		{
			tagTable = new HelpPageHolder(context);
		}
		return tagTable;
	}

	public final AccountListStore getSyncTable()
	{
		if (syncTable == null)
		{
			syncTable = new AccountListStore(context);
		}
		return syncTable;
	}

	public final HelpVoiceTable getVersionTable()
	{
		if (versionTable == null)
		{
			versionTable = new HelpVoiceTable(context);
		}
		return versionTable;
	}

	public final VersionTable getSqliteHelper()
	{
		if (sqliteHelper == null)
		{
			sqliteHelper = new VersionTable(context);
		}
		return sqliteHelper;
	}

	public final String getToken()
	{
		return token;
	}
}
