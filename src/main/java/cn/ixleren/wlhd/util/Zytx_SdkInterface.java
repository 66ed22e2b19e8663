/*
 * Entry points a game calls to open the login, exit and payment screens. Each method first hands
 * its callback to a static setter on the target activity class; for exit and payment it also
 * passes the server, user and order details. It then starts that activity with an explicit intent.
 * The setter runs before startActivity, so the values are already stored when the screen opens.
 */
package cn.ixleren.wlhd.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.ixleren.google_wlhd_login.Zytx_BaseActivity;
import cn.ixleren.google_wlhd_login.Zytx_Exit_Activity;
import cn.ixleren.google_wlhd_login.Zytx_Login;
import cn.ixleren.google_wlhd_login.Zytx_Pay;

// sdk接口提供类
public class Zytx_SdkInterface {
	// 登录sdk接口（界面）
	public static void doKysdSdkLogin(Context context,
			Zytx_ResponseDataToLogin zytx_ResponseDataToLogin) {
		Log.i("zytx", "Zytx_SdkInterface|doKysdSdkLogin11");
		Zytx_BaseActivity.setzytx_ResponseDataToLogin(zytx_ResponseDataToLogin);
		Log.i("zytx", "Zytx_SdkInterface|doKysdSdkLogin22");
		Intent intent = new Intent(context, Zytx_Login.class);
		// Needed when context is not an Activity, because starting an activity from such a context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 退出sdk登录接口
	public static void doKysdSdkExit(Context context, String servercode,
			String userId, Zytx_ResponseDataToExit responseDataToExit) {
		Zytx_Exit_Activity.setResponseDataToExit(servercode, userId,
				responseDataToExit);
		Intent intent = new Intent(context, Zytx_Exit_Activity.class);
		context.startActivity(intent);
	}

	// 支付sdk接口
	public static void doKysdSdkPay(Context context, String gamecode,
			String gameorderno, String userid, String servercode,
			String productid, String productdata, String productName,
			String amount, Zytx_ResponseDataToPay responseDataToPay) {
		Zytx_Pay.setZytx_PayData(gamecode, gameorderno, userid, servercode,
				productid, productdata, productName, amount, responseDataToPay);
		Log.i("zytx", "Zytx_SdkInterface|doKysdSdkPay|gameorderno="
				+ gameorderno);
		Intent intent = new Intent(context, Zytx_Pay.class);
		context.startActivity(intent);
	}

}
