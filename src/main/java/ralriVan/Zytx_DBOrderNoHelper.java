/*
 * Keeps order records in a local SQLite table behind one shared helper object, so orders can be
 * saved, found by order number, listed in full and removed. The first getInstance call builds the
 * object and opens a writable database, which every later read and write uses. AddOrderNo replaces
 * any earlier rows that have the same order number before it inserts. GetOrder and GetMissOrder
 * copy rows into zytx_bean objects. cleanup closes the database and clears the field.
 */
package ralriVan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Zytx_DBOrderNoHelper
{
	public static final String USER_TABLE_NAME = "orderno_table";

	/**
	 * Four of the table's column names; the table itself is created with eight columns, which add
	 * _id, state, gamecode and sign.
	 */
	public static final String[] ORDERNO = new String[] { Zytx_DbOrderNoInfo.OrderNoInfo.USERID, Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO,
			Zytx_DbOrderNoInfo.OrderNoInfo.PURCHASEDATA, Zytx_DbOrderNoInfo.OrderNoInfo.DATASINGATURE };

	/** 信息数据库名称 **/
	public static final String DB_NAME = "zytx_orderno.db";

	/** 信息数据库版本 **/
	public static final int DB_VERSION = 1;

	/**
	 * Writable handle opened once in the constructor and shared by every query method; cleanup
	 * sets it back to null.
	 */
	private SQLiteDatabase db;

	/**
	 * Cached object returned by getInstance; the Context of the first call is the one the database
	 * is opened with.
	 */
	private static Zytx_DBOrderNoHelper instance;

	private static class DBOpenHelper extends SQLiteOpenHelper
	{
		public DBOpenHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * Runs only when the database has no schema yet; _id declared as integer primary key
		 * becomes SQLite's row id, which insert returns.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// 创建订单数据表
			db.execSQL("create table " + Zytx_DBOrderNoHelper.USER_TABLE_NAME + " (" + Zytx_DbOrderNoInfo.OrderNoInfo._ID
					+ " integer primary key," 
					+ Zytx_DbOrderNoInfo.OrderNoInfo.STATE + " text," 
					+ Zytx_DbOrderNoInfo.OrderNoInfo.PURCHASEDATA + " text,"
					+ Zytx_DbOrderNoInfo.OrderNoInfo.DATASINGATURE + " text," 
					+ Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO + " text," 
					+ Zytx_DbOrderNoInfo.OrderNoInfo.USERID + " text,"
					+ Zytx_DbOrderNoInfo.OrderNoInfo.GAMECODE + " text,"	 
					+ Zytx_DbOrderNoInfo.OrderNoInfo.SIGN + " text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Raising DB_VERSION therefore discards every stored order instead of migrating the
			// rows.
			db.execSQL("DROP TABLE IF EXISTS " + Zytx_DBOrderNoHelper.USER_TABLE_NAME);
			onCreate(db);
		}
	}

	private DBOpenHelper dbOpenHelper;

	private Zytx_DBOrderNoHelper(Context context)
	{
		dbOpenHelper = new DBOpenHelper(context);
		establishDb();
	}

	public static Zytx_DBOrderNoHelper getInstance(Context context)
	{
		if (Zytx_DBOrderNoHelper.instance == null)
		{
			Zytx_DBOrderNoHelper.instance = new Zytx_DBOrderNoHelper(context);
		}
		return Zytx_DBOrderNoHelper.instance;
	}

	private void establishDb()
	{
		if (this.db == null)
		{
			// getWritableDatabase creates the file and runs onCreate on first open, so the table
			// exists before any query method runs.
			this.db = this.dbOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * 保存未消耗的订单信息，已有相同订单号时先删除旧记录
	 */
	public long AddOrderNo(String state, String purchasedata, String datasingature, String rechargeorderno, String userid,
			String gamecode, String sign)
	{
		// The order number column has no unique constraint, so this check and delete is what keeps
		// an order number from being stored twice; saving order A twice leaves one row holding the
		// second call's values.
		if (HasOrderNo(rechargeorderno))
		{
			DeleteOrderNo(rechargeorderno);
		}

		ContentValues values = new ContentValues();
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.STATE, state);
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.PURCHASEDATA, purchasedata);
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.DATASINGATURE, datasingature);
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO, rechargeorderno);
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.USERID, userid);
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.GAMECODE, gamecode);
		values.put(Zytx_DbOrderNoInfo.OrderNoInfo.SIGN, sign);
		Log.i("zytx", "Zytx_DBOrderNoHelper|AddOrderNo|保存的未消耗的订单信息" + values);
		// Returns the new row id, or -1 if the insert fails.
		return this.db.insert(Zytx_DBOrderNoHelper.USER_TABLE_NAME, null, values);
	}


	/**
	 * 删除指定订单号的订单
	 */
	public void DeleteOrderNo(String rechargeorderno)
	{
		String where = Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO + "=?"; // 查询条件
		String[] whereValue = { rechargeorderno };
		// Removes every row with that order number; a number with no match deletes nothing.
		this.db.delete(Zytx_DBOrderNoHelper.USER_TABLE_NAME, where, whereValue);
	}

	/**
	 * 获取未消耗的订单信息
	 */
	public List<zytx_bean> GetMissOrder()
	{
		String sql = "SELECT * FROM " + Zytx_DBOrderNoHelper.USER_TABLE_NAME;
		Cursor cursor = this.db.rawQuery(sql, null);
		zytx_bean zytx_bean;
		List<zytx_bean> missOrder = new ArrayList<zytx_bean>();
		// With no rows the list comes back empty, never null, and the cursor is closed on both
		// paths before returning.
		if (cursor.getCount() > 0)
		{
			for (int i = 0; i < cursor.getCount(); i++)
			{
				cursor.moveToPosition(i);
				zytx_bean = new zytx_bean();
				// Columns are found by name, so the column order of SELECT * does not matter; a
				// null cell gives a null field.
				zytx_bean.setState(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.STATE)));
				zytx_bean.setPurchasedata(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.PURCHASEDATA)));
				zytx_bean.setDatasingature(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.DATASINGATURE)));
				zytx_bean.setRechargeorderno(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO)));
				zytx_bean.setUserid(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.USERID)));
				zytx_bean.setGamecode(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.GAMECODE)));
				zytx_bean.setSign(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.SIGN)));
				missOrder.add(zytx_bean);
			}
			cursor.close();
			return missOrder;
		}
		else
		{
			cursor.close();
			return missOrder;
		}
	}

	
	/**
	 * 通过订单号判断是否有记录
	 */
	public Boolean HasOrderNo(String rechargeorderno)
	{
		String where = Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO + "=?"; // 查询条件
		String[] whereValue = { rechargeorderno };
		Cursor cursor = this.db.query(Zytx_DBOrderNoHelper.USER_TABLE_NAME, null, where, whereValue, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		// Any count above zero means the order number is stored; one matching row gives true.
		if (count > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Looks up one order by number and returns null when no row matches; if several rows match,
	 * only the first is read.
	 */
	public zytx_bean GetOrder(String rechargeorderno)
	{
		String sql = "SELECT * FROM " + Zytx_DBOrderNoHelper.USER_TABLE_NAME + " WHERE " + Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO + "=?";
		String[] valStr_Array = new String[] { rechargeorderno };
		Cursor cursor = this.db.rawQuery(sql, valStr_Array);
		Log.i("zytx", "Zytx_DBOrderNoHelper|GetOrder|根据订单号查询到的信息" + cursor);
		zytx_bean zytx_bean = null;
		if (cursor.getCount() > 0)
		{
			Log.i("zytx", "Zytx_DBOrderNoHelper|GetOrder|查到的信息cursor大小" + cursor.getCount());
			zytx_bean = new zytx_bean();
			cursor.moveToFirst();
			zytx_bean.setState(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.STATE)));
			zytx_bean.setPurchasedata(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.PURCHASEDATA)));
			zytx_bean.setDatasingature(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.DATASINGATURE)));
			zytx_bean.setRechargeorderno(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.RECHARGEORDERNO)));
			zytx_bean.setUserid(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.USERID)));
			zytx_bean.setGamecode(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.GAMECODE)));
			zytx_bean.setSign(cursor.getString(cursor.getColumnIndex(Zytx_DbOrderNoInfo.OrderNoInfo.SIGN)));
			Log.i("zytx", "Zytx_DBOrderNoHelper|GetOrder|查到的信息cursor内容" + zytx_bean);
		}
		cursor.close();
		return zytx_bean;
	}

	/**
	 * Closes the shared handle; the cached instance stays in place with its db field set to null.
	 */
	public void cleanup()
	{
		if (this.db != null)
		{
			this.db.close();
			this.db = null;
		}
	}

}
