/*
 * Keeps saved login accounts in the SQLite table login and reads the logged-in customer back from
 * it. saveAccount upserts an account by id, stamps lastLoginTime and sets isLogin to 1;
 * updateAccount rewrites only the JSON content; logout clears isLogin on every row. loadCustomer
 * turns the first isLogin = 1 row's JSON back into a Customer, and getLastLoginAccount picks the
 * account with the latest login time. The static helpers return a null database when opening
 * fails.
 */
package com.selvoto.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selvoto.android.base.DataAccess;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.CursorDbUtil;
import com.selvoto.android.util.DateUtils;

import java.util.Date;

public final class LoginStore extends DataAccess
{
	private Gson gson = new Gson();
	
	public LoginStore(Context context)
	{
		super(context);
		SQLiteDatabase db = null;
		try
		{
			db =getWritableDb();
			// SQLiteDatabase.execSQL runs a single statement, so the multi-statement script from
			// getCreateSql is split on semicolons and each non-blank piece runs alone; the text
			// after the final semicolon is blank and is skipped.
			for (String stmt : this.getCreateSql().split(";"))
			{
				if (stmt.trim().length() > 0)
				{
					db.execSQL(stmt);
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Only the first isLogin = 1 row is used. The content column holds account JSON written by
	 * saveAccount or updateAccount and is parsed as a Customer, so Gson fills only the fields
	 * whose names match; the password comes from the separate pwd column.
	 */
	public static Customer loadCustomer()
    {
    	SQLiteDatabase db = openReadableDb();
    	Gson gson = new Gson();
        String sql =
                String.format(
                    " SELECT      content , pwd " +
                    " FROM     %s WHERE    isLogin = 1 "
        		      ,TABLE_LOGIN
                      );
        Customer customer = null;
        Cursor cursor =null;
        try
        {
        	cursor = db.rawQuery(sql, new String[] { });
            if (cursor.moveToNext())
            {
                String objString = cursor.getString(0);
                String pwd = cursor.getString(1);
                customer = gson.fromJson(objString, Customer.class);
                if(customer != null){
                	customer.setPassword(pwd);
                }
            }
        }
        finally
        {
            CursorDbUtil.endTransaction(db);
            CursorDbUtil.closeCursor(cursor);
        }
        
        return customer;
    }
    
	public static void logout()
    {
    	SQLiteDatabase db = openWritableDb();
        try
        {
        	CursorDbUtil.beginTransaction(db);
        	ContentValues args = new ContentValues();
        	args.put("isLogin", 0);
        	// A null where clause updates every row, so no account stays marked as logged in.
        	db.update(TABLE_LOGIN, args, null, null);
        	CursorDbUtil.setTransactionSuccessful(db);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
        	CursorDbUtil.endTransaction(db);
        }
    }
    
    public static String getLastLoginAccount()
    {
    	SQLiteDatabase db = openReadableDb();
        String sql =
                String.format(
                    " SELECT      account " +
                    " FROM     %s " +
                    "ORDER BY      lastLoginTime DESC "
        		,TABLE_LOGIN
                      );
        String accountName = null;
        Cursor cursor =null;
        try
        {
        	cursor = db.rawQuery(sql, new String[] { });
            if (cursor.moveToNext())
            {
                accountName = cursor.getString(0);
            }
        }
        finally
        {
            CursorDbUtil.closeCursor(cursor);
        }
        
        return accountName;
    }
	
	private static SQLiteDatabase openWritableDb()
    {
    	SQLiteDatabase db = null;
    	try
        {
           db = getWritableDb();
        }
        catch (Exception e)
        {}
        return db;
    }
    
    private static SQLiteDatabase openReadableDb()
    {
    	SQLiteDatabase db = null;
    	try
        {
           db = getReadableDb();
        }
        catch (Exception e)
        {}
        return db;
    }
	   
    /**
     * 更新账号
     *
     * @param account
     *            用户信息
     */
    public void updateAccount(ConsumerUseraccount account)
    {
    	SQLiteDatabase db = openWritableDb();
		try
		{
			String accountId = String.valueOf(account.getPopId());
			ContentValues cv = new ContentValues();
			cv.put("id",accountId);
			cv.put("content", gson.toJson(account));
			db.update(TABLE_LOGIN, cv, "id = ? ", new String[] {String.valueOf(accountId)});
		}
		catch (Throwable t)
		{
			throw t;
		}
    }

   /**
    * 保存账号
    *
    * @param account
    *            用户信息
    */
   public void saveAccount(ConsumerUseraccount account)
   {
		SQLiteDatabase db = openWritableDb();
       try
       {
           String accountId = String.valueOf(account.getPopId());
           String pwd = account.getPassword();
           String acco = account.getPopAccount();
           ContentValues cv = new ContentValues();
           cv.put("id",accountId);
           cv.put("account", acco);
           cv.put("pwd", pwd);
           cv.put("lastLoginTime",DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss")); //更新登录时间
           cv.put("content", gson.toJson(account));
           cv.put("isLogin", "1");
           if (db.update(TABLE_LOGIN, cv, "id = ? ",new String[] {String.valueOf(accountId)}) <= 0)
           {
        	   db.insert(TABLE_LOGIN, "", cv);
           }
       }
       catch (Exception e)
       {
            throw e;
       }
   }

   /** 数据库的表 */
   private final static String TABLE_LOGIN = "login";

   /**
    * 获取创建表的SQL语句
    */
	@Override
   protected final String getCreateSql()
   {
       // The statements are separated by semicolons so that the constructor can split them. The
       // table has no primary key, so the id index does not make ids unique.
       StringBuilder sql = new StringBuilder();
       sql.append(String.format("CREATE TABLE IF NOT EXISTS %s" +
		   								" (     id INTEGER ," +
                                           "      account Text ," +
                                           "      pwd Text ," +
                                           "      lastLoginTime DateTime ," +
                                           "      isLogin INTEGER ," +
                                           "      content Text " +
                                           ");" 
       ,TABLE_LOGIN));
       sql.append(String.format("\n CREATE INDEX IF NOT EXISTS login_Id ON %s(id);",TABLE_LOGIN));
       sql.append(String.format("\n CREATE INDEX IF NOT EXISTS login_account_pwd ON %s(account,pwd);",TABLE_LOGIN));
       sql.append(String.format("\n CREATE INDEX IF NOT EXISTS login_isLogin ON %s(isLogin);",TABLE_LOGIN));
       return sql.toString();
   }

	@Override
	protected final String[] getUpgradeSqls()
	{
		return null;
	}
}
