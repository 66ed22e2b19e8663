/*
 * Shows a login menu whose button handlers each start another activity: Google sign-in, payment,
 * exit, Facebook login or a further login screen. onCreate stores the instance in the static
 * Wlhd_Login so that Zytx_Login_Google can finish this menu once its code exchange succeeds. The
 * Google handler sends "2" under the "logout" extra, which that screen reads as a request to sign
 * in rather than sign out.
 */
package cn.ixleren.google_wlhd_login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import cn.ixleren.view.KysdFloatingView;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToLogin;

import java.security.MessageDigest;


public class Zytx_Login extends Zytx_BaseActivity {

	/**
	 * Set in onCreate; Zytx_Login_Google calls finish on it after a successful login, so this menu
	 * must have been created before that screen is reached.
	 */
	public static Activity Wlhd_Login;
	
	private static String mgamecode = "1";//测试数据
	private static String mgameoederno = "1";//订单号
	private static String mUserId = "1";//用户ID

	private static String mServercode = "1";
	private static String mProductId = "1";
	private static String mProductdata = "1";
	private static String mproductName = "1";
	private static String mAmount = "1";
	private boolean iap_is_ok = false;
	
	/**
	 * Values sent under the "logout" extra: Zytx_Login_Google starts sign-in on connection failure
	 * for "2" and signs out after connecting for "1".
	 */
	private String login = "2"; //进入登录页
	private String logout = "1";//注销登录
	private static Zytx_ResponseDataToLogin mZytx_ResponseDataToLogin;
	
	public static KysdFloatingView floatview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The layout id is looked up by resource name at runtime instead of through a generated
		// constant.
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "activity_vertical_loginmain"));
	
		Wlhd_Login = this;
	}
	
	public void GoogleClick(View view)
	{
		Intent intent = new Intent();
		intent.setClass(getApplication(), Zytx_Login_Google.class);
		// Despite the key name, "2" here asks the Google screen to sign in.
		intent.putExtra("logout", login);
		startActivity(intent);
		
	}
	
	public void  Mypay(View view)
	{
		Intent intent = new Intent();
		intent.setClass(getApplication(), Zytx_Pay.class);
		startActivity(intent);
	}
	
	public void MyExit(View view)
	{	
		Intent intent = new Intent(this, Zytx_Exit_Activity.class);
		startActivity(intent);
	}
	
	public void FacebookLogin(View view)
	{
		try {	  
			  PackageInfo info = getPackageManager().getPackageInfo(
	                    getPackageName(),
	                    PackageManager.GET_SIGNATURES);
			// Logs the Base64 form of each signing certificate's SHA digest; any exception is only
			// logged, and the Facebook screen still opens afterwards.
			for (Signature signature : info.signatures) {
				//加上一段代码用于获取有效签名  
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("Testing:", "Hi key ::  " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			} catch (Exception e) {
			Log.v("PackageInfo", "PackageInfo=" + e.toString());
			}
		Intent intent = new Intent();
		intent.setClass(this, Zytx_FaceBookLogin.class);
		startActivity(intent);		
	}
	
	public void ZytxClick(View view) 
	{	
	
		Intent intent = new Intent();
		intent.setClass(getApplication(), Zytx_jocLoginActivity.class);
		startActivity(intent);
	}

	}
