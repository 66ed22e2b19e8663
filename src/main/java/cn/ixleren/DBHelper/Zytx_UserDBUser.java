/*
 * Column-name constants shared by the user table's schema and queries; UserInfo also inherits _id
 * through BaseColumns.
 */
package cn.ixleren.DBHelper;

import android.provider.BaseColumns;

public final class Zytx_UserDBUser {

	public Zytx_UserDBUser() {
	}

	public static final class UserInfo implements BaseColumns {

		public final static String USERNAME = "username";
		public final static String PASSWORD = "password";
		public final static String LAST_UPDATE_TIME = "last_update_time";
		public final static String ISSAVED = "issaved";
		public final static String ACCOUNTTYPE = "accounttype";
	}
}
