/*
 * Keeps remembered login accounts (name, password, update time in milliseconds, saved flag,
 * account type) in one local SQLite table behind a single shared instance. The constructor opens a
 * writable handle once, and every method then uses it directly, so cleanup belongs at the very
 * end. AddUser keeps one row per username, and the read methods sort by update time to find recent
 * accounts.
 */
package cn.ixleren.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixleren.DBHelper.Zytx_UserDBUser.UserInfo;
import cn.ixleren.wlhd.util.Zytx_DesUtil;

public class Zytx_UserDBHelper {

	private SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;

	public static final String DB_NAME = "kysd_user.db";
	public static final String USER_TABLE_NAME = "user_table";
	public static final int DB_VERSION = 1;
	private static Zytx_UserDBHelper instance = null;

	private static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "create table " + USER_TABLE_NAME + " (_id integer primary key," +
					"username text, password text, last_update_time long, issaved INTEGER, accounttype INTEGER)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
			onCreate(db);
		}
	}

	public static final String[] USER_COLS = new String[] { "username", "password", "last_update_time" };

	private Zytx_UserDBHelper(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		establishDb();
	}

	/**
	 * Builds the helper on first call from the application context, so it never holds an activity;
	 * later calls ignore their argument.
	 */
	public static Zytx_UserDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new Zytx_UserDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private void establishDb() {
		if (db == null) {
			db = dbOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * Runs a full-table query only to count rows; true once any account is stored.
	 */
	public Boolean HasUsers() {
		Cursor cur = db.query(USER_TABLE_NAME, null, null, null, null, null,
				null);
		int count = cur.getCount();
		cur.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes any row with the same username and inserts a new one rather than updating, so the
	 * row gets a fresh _id and the current time and becomes GetLastUser's pick. Returns the new
	 * row id, or -1 if the insert fails; the password is stored as passed.
	 */
	public long AddUser(String username, String password, int isSaved,
			int accounttype) {
		if (HasUser(username)) {
			DeleteUser(username);
		}

		ContentValues cv = new ContentValues();
		cv.put(UserInfo.USERNAME, username);
		cv.put(UserInfo.PASSWORD, password);
		cv.put(UserInfo.LAST_UPDATE_TIME, System.currentTimeMillis());
		cv.put(UserInfo.ISSAVED, isSaved);
		cv.put(UserInfo.ACCOUNTTYPE, accounttype);

		return db.insert(USER_TABLE_NAME, null, cv);
	}

	public Boolean HasUser(String username) {
		String where = UserInfo.USERNAME + "=?";
		String[] whereValue = { username };

		Cursor cur = db.query(USER_TABLE_NAME, null, where, whereValue, null,
				null, null);
		int count = cur.getCount();
		cur.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	public Boolean HasQuickUser() {
		String where = UserInfo.ACCOUNTTYPE + "=?";
		String[] whereValue = { "1" };

		Cursor cur = db.query(USER_TABLE_NAME, null, where, whereValue, null,
				null, null);
		int count = cur.getCount();
		cur.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	public void DeleteUser(String username) {
		String where = UserInfo.USERNAME + "=?";
		String[] whereValue = { username };
		db.delete(USER_TABLE_NAME, where, whereValue);
	}

	public void DeleteQuickUser() {
		String where = UserInfo.ACCOUNTTYPE + "=?";
		String[] whereValue = { "1" };
		db.delete(USER_TABLE_NAME, where, whereValue);
	}

	/**
	 * Usernames with account type 0 and saved flag 0, newest first, capped at 9: twelve matches
	 * give nine names, and none give an empty array because the loop never reads the cursor.
	 */
	public String[] GetUserList() {
		String where = UserInfo.ACCOUNTTYPE + "=? and " + UserInfo.ISSAVED
				+ "=?";
		String[] whereValue = { "0", "0" };
		String orderBy = UserInfo.LAST_UPDATE_TIME + " desc";
		Cursor cur = db.query(USER_TABLE_NAME, null, where, whereValue, null,
				null, orderBy);

		int count = cur.getCount();
		if (count > 9)
			count = 9;
		String pastUserList[] = new String[count];
		cur.moveToFirst();
		for (int i = 0; i < count; i++) {
			pastUserList[i] = cur.getString(cur
					.getColumnIndex(UserInfo.USERNAME));
			cur.moveToNext();
		}
		cur.close();
		return pastUserList;
	}

	/**
	 * Username, password, saved flag and account type of the most recently updated row of any
	 * type; flags come back as text such as "1" and the password as stored. An empty table gives
	 * four empty strings.
	 */
	public String[] GetLastUser() {
		String sql = "SELECT * FROM " + USER_TABLE_NAME
				+ " ORDER BY last_update_time DESC LIMIT 1";
		Cursor cur = db.rawQuery(sql, null);
		String[] lastuser = new String[4];
		if (cur.getCount() == 1) {
			cur.moveToFirst();
			lastuser[0] = cur.getString(cur.getColumnIndex(UserInfo.USERNAME));
			lastuser[1] = cur.getString(cur.getColumnIndex(UserInfo.PASSWORD));
			lastuser[2] = cur.getString(cur.getColumnIndex(UserInfo.ISSAVED));
			lastuser[3] = cur.getString(cur.getColumnIndex(UserInfo.ACCOUNTTYPE));
		} else {
			lastuser[0] = "";
			lastuser[1] = "";
			lastuser[2] = "";
			lastuser[3] = "";
		}
		cur.close();
		return lastuser;
	}

	public String[] GetUser(String username) {
		String sql = "SELECT * FROM " + USER_TABLE_NAME + " WHERE "
				+ UserInfo.USERNAME + "=?";
		String where[] = { username };
		Cursor cur = db.rawQuery(sql, where);

		String[] lastuser = new String[4];
		if (cur.getCount() == 1) {
			cur.moveToFirst();
			lastuser[0] = cur.getString(cur.getColumnIndex(UserInfo.USERNAME));
			String pass = cur.getString(cur.getColumnIndex(UserInfo.PASSWORD));
			// An empty stored password skips decryption and leaves entry 1 null; a failed
			// decryption is printed and leaves it null too.
			if (pass.length() > 0) {
				try {
					lastuser[1] = Zytx_DesUtil.decryptDES(pass, "_count");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lastuser[2] = cur.getString(cur.getColumnIndex(UserInfo.ISSAVED));
			lastuser[3] = cur.getString(cur.getColumnIndex(UserInfo.ACCOUNTTYPE));
		} else {
			lastuser[0] = "";
			lastuser[1] = "";
			lastuser[2] = "";
			lastuser[3] = "";
		}
		cur.close();
		return lastuser;
	}

	/**
	 * Call only when finished: db is opened only in the constructor, and the methods above use it
	 * directly.
	 */
	public void cleanup() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
