/*
 * Names the columns of the saved-account table; User inherits _ID from BaseColumns, and that
 * column is the table's primary key.
 */
package cn.ixleren.wlhd.util;

import android.provider.BaseColumns;

public final class Zytx_DBUser {
	public static final class User implements BaseColumns {
		public static final String USERNAME = "username";

		public static final String PASSWORD = "password";

		public static final String LAST_UPDATE_TIME = "last_update_time";
		public static final String ISSAVED="issaved"; 
		public static final String ACCOUNTTYPE="accounttype"; 
	}
}
