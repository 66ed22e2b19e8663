/*
 * Names the columns of the order table, with _id inherited from BaseColumns, so that the create
 * statement, inserts and queries all use the same spelling of each name.
 */
package ralriVan;

import android.provider.BaseColumns;

public final class Zytx_DbOrderNoInfo
{
	public static final class OrderNoInfo implements BaseColumns
	{

		/**
		 * 订单状态
		 */
		public static final String STATE = "state";

		/**
		 * 购买数据
		 */
		public static final String PURCHASEDATA = "purchasedata";

		/**
		 * 数据签名
		 */
		public static final String DATASINGATURE = "datasingature";

		/**
		 * 订单号
		 */
		public static final String RECHARGEORDERNO = "rechargeorderno";

		/**
		 * 用户Id
		 */
		public static final String USERID = "userid";

		/**
		 * 游戏编码
		 */
		public static final String GAMECODE = "gamecode";

		/**
		 * 签名
		 */
		public static final String SIGN = "sign";

	}
}
