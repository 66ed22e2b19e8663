/*
 * Keeps saved login accounts in a local SQLite table: one row per username when added through
 * AddUser, holding the password, a save flag, an account type and the time of the last update. A
 * single shared instance opens the database once through the nested open helper and keeps the
 * writable handle in db. Every query and delete method works on that handle directly. AddUser
 * stamps each row with the current time, and GetLastUser and GetUserList sort by that time, so the
 * most recently added account comes first.
 */
package cn.ixleren.wlhd.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixleren.wlhd.util.Zytx_DBUser.User;

public class Zytx_DBHelper  {
	public static final String DB_NAME = "kysd_user.db";
	public static final int DB_VERSION = 1;
	public static final String USER_TABLE_NAME = "user_table";
	public static final String[] USER_COLS = new String[] {User.USERNAME,
			User.PASSWORD, User.LAST_UPDATE_TIME };

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static Zytx_DBHelper instance;
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;

	private Zytx_DBHelper(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		establishDb();

	}
	
	/**
	 * Builds the instance on the first call using the application context, so the helper does not
	 * keep the caller's activity alive.
	 */
	public static Zytx_DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new Zytx_DBHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Opens the writable database only when no handle is held; getWritableDatabase runs onCreate
	 * the first time the file is created.
	 */
	private void establishDb() {
		if (db == null) {
			db = dbOpenHelper.getWritableDatabase();
		}
	}
	//是否有User数据
	public Boolean HasUsers(){
		Cursor cursor=db.query(USER_TABLE_NAME, null, null, null, null,null, null);
		int count=cursor.getCount();
		cursor.close();
		// True when the table holds at least one row of any account type.
		return (count > 0) ? true:false;
	}
	//增加一个User
	public long AddUser(String username,String password,int issaved,int accounttype){
		if(HasUser(username))
			DeleteUser(username);
		ContentValues cv=new ContentValues();
		cv.put(User.USERNAME, username);
		cv.put(User.PASSWORD, password);
		cv.put(User.LAST_UPDATE_TIME, System.currentTimeMillis());
		cv.put(User.ISSAVED, issaved);
		cv.put(User.ACCOUNTTYPE, accounttype);
		return db.insert(USER_TABLE_NAME, null, cv);		
	}
	//是否存在User
	public Boolean HasUser(String username) {
		String where = User.USERNAME + " = ?";
		String[] whereValue = { username };
		
		Cursor cursor=db.query(USER_TABLE_NAME, null, where, whereValue, null, null, null);
		
		int count=cursor.getCount();
		cursor.close();
		return (count > 0) ? true:false;
	}
	//是否存在快速登录User
	public Boolean HasQuickUser(){
		String where = User.ACCOUNTTYPE + " = ?";
		String[] whereValue = { "1" };
		
		Cursor cursor=db.query(USER_TABLE_NAME, null, where, whereValue, null, null, null);
		
		int count=cursor.getCount();
		cursor.close();
		return (count > 0) ? true:false;
	}
	//删除一个User
	public void DeleteUser(String username) {
		String where = User.USERNAME + " = ?";
		String[] whereValue = { username };
		db.delete(USER_TABLE_NAME, where, whereValue);
	}
	//删除快速登录User
	public void DeleteQuickUser(){
		String where = User.ACCOUNTTYPE + " = ?";
		String[] whereValue = { "1" };
		db.delete(USER_TABLE_NAME, where, whereValue);
	}
	/**
	 * Lists usernames of rows with account type 0 and save flag 0, newest first, capped at nine.
	 * For example, 12 matching rows give the nine latest names, and no rows give an empty array
	 * because the loop never runs.
	 */
	public String[] GetUserList(){
		String where = User.ACCOUNTTYPE + " = ? and "+User.ISSAVED + " = ?";
		String[] whereValue = { "0","0" };
		String orderby=User.LAST_UPDATE_TIME+" desc";
		Cursor cursor=db.query(USER_TABLE_NAME, null, where, whereValue, null, null, orderby);
		int len=cursor.getCount();
		if(len>9)
			len=9;
		String[] users=new String[len];
		cursor.moveToFirst();
		for(int i=0;i<len;i++){
			users[i]=cursor.getString(cursor.getColumnIndex(User.USERNAME));
			cursor.moveToNext();
		}
		
		cursor.close();
		return users;
	}
	/**
	 * Returns username, password, save flag and account type from the row with the latest update
	 * time. The password comes back as stored, and the integer columns are read as text such as
	 * "1"; an empty table gives four empty strings.
	 */
	public String[]GetLastUser(){
		String sql="SELECT * FROM user_table ORDER BY last_update_time DESC LIMIT 1";
		Cursor cursor=db.rawQuery(sql, null);
		String[] users=new String[4];
		if(cursor.getCount()==1){
			cursor.moveToFirst();
			users[0]=cursor.getString(cursor.getColumnIndex(User.USERNAME));
			users[1]=cursor.getString(cursor.getColumnIndex(User.PASSWORD));
			users[2]=cursor.getString(cursor.getColumnIndex(User.ISSAVED));
			users[3]=cursor.getString(cursor.getColumnIndex(User.ACCOUNTTYPE));
		}else{
			users[0]="";
			users[1]="";
			users[2]="";
			users[3]="";
		}
		cursor.close();
		return users;
	}
	/**
	 * Returns the same four fields as GetLastUser for one username, but passes the password
	 * through Zytx_DesUtil.decryptDES; no matching row, or more than one, gives four empty
	 * strings.
	 */
	public String[]GetUser(String username){
		String sql="SELECT * FROM user_table WHERE username=?";
		String[] wheres={username};
		Cursor cursor=db.rawQuery(sql, wheres);
		String[] users=new String[4];
		if(cursor.getCount()==1){
			cursor.moveToFirst();
			users[0]=cursor.getString(cursor.getColumnIndex(User.USERNAME));
			//加密
			String psw= cursor.getString(cursor.getColumnIndex(User.PASSWORD));
			//解密
			if (psw.length() > 0) {
				try {

					users[1] = Zytx_DesUtil.decryptDES(psw, "_count");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			users[2]=cursor.getString(cursor.getColumnIndex(User.ISSAVED));
			users[3]=cursor.getString(cursor.getColumnIndex(User.ACCOUNTTYPE));
		}else{
			users[0]="";
			users[1]="";
			users[2]="";
			users[3]="";
		}
		cursor.close();
		return users;
	}
	
	
	
	
	private static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Schema: an integer primary key _ID, text username and password, the update time, and
			// integer save flag and account type.
			String createTableStr = "create table " + USER_TABLE_NAME + " ("
					+ Zytx_DBUser.User._ID + " integer primary key,"
					+ User.USERNAME + " text, "
					+ User.PASSWORD + " text, "
					+ User.LAST_UPDATE_TIME + " long, "
					+ User.ISSAVED+" INTEGER, "
					+ User.ACCOUNTTYPE+ " INTEGER)";
			db.execSQL(createTableStr);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the whole table and recreates it, so raising DB_VERSION discards every saved
			// account.
			db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
			onCreate(db);
		}
	}
	
	/**
	 * Closes the database and clears the handle, so calling cleanup a second time does nothing.
	 */
	public void cleanup(){
		if (db != null) {
			db.close();
			db = null;
		}
	}

}
