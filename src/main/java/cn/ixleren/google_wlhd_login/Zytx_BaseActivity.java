/*
 * Shared base activity for the SDK screens. It keeps session settings, listeners and device data
 * in static fields, so all subclasses read the same values. onCreate applies the screen
 * orientation from metadata, opens the user database and makes the window full-screen without a
 * title; initDatas then reads the app key and game code and builds the encoded device-state
 * string. The static setters must be called before a subclass screen starts, so that its requests
 * carry the right server code, user id and listeners.
 */
package cn.ixleren.google_wlhd_login;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.ixleren.view.KysdFloatingView;
import cn.ixleren.wlhd.util.Zytx_DBHelper;
import cn.ixleren.wlhd.util.Zytx_JSONHelper;
import cn.ixleren.wlhd.util.Zytx_MetaDataUtil;
import cn.ixleren.wlhd.util.Zytx_PhoneState;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToExit;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToLogin;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToPay;
import cn.ixleren.wlhd.util.Zytx_android_Util;

/***
 * 父类，实现一些公共操作
 *
 */
public class Zytx_BaseActivity extends FragmentActivity {

   /**
    * Listener that Zytx_FaceBookLogin hands the authorization code to. It is set only through
    * setzytx_ResponseDataToLogin and must be set before a Facebook login completes.
    */
   public static Zytx_ResponseDataToLogin mZytx_ResponseDataToLogin;
	public static void setzytx_ResponseDataToLogin(Zytx_ResponseDataToLogin zytx_ResponseDataToLogin) {
		mZytx_ResponseDataToLogin=zytx_ResponseDataToLogin; }
	/**
	 * Device data turned into JSON and then passed through getKysdBase64. It is built in initDatas
	 * and sent as the phonestate parameter.
	 */
	public static String mphonestate;
	public static String mAccount;
	public static String mcode;
	public Zytx_DBHelper userdbhelper;

	public static Context mContext;
   
	public static KysdFloatingView floatview;
	
	public static String mProductId;
	public static String mproductName;
	public static String mProductdata;
	/**
	 * The exit request uses these defaults, server code "1" and an empty user id, until
	 * setResponseDataToExit replaces them.
	 */
	public static String mServercode = "1";
	public static String mUserId = "";
	public static String mRoleId;
	public static String mRolelevel;
	public static String mRolename;
	public static String mAmount;
	public static String mgameoederno;
	public static String mappkey;
	public static String mgamecode;
	
	public static String opsource = "Android";
	public static  final int PAYSUCCESS=0;
	public static final int PAYFAIL=1;
	public static final int PAYCANCEL=2;
	public static Zytx_ResponseDataToExit mResponseDataToExit;
	/**
	 * Stores the server code, user id and exit listener in this class's static fields.
	 * Zytx_Exit_Activity reads its own field of the same name, which only its own setter fills.
	 */
	public static void setResponseDataToExit(String servercode, String userId,
			Zytx_ResponseDataToExit responseDataToExit){
		mServercode=servercode;
		mUserId=userId;
		mResponseDataToExit=responseDataToExit;
	}
	
	public static Zytx_ResponseDataToLogin mResponseDataToLogin;
	public static Zytx_ResponseDataToPay mResponseDataToPay;

	public static void SetResponseDataToLogin(String code,Zytx_ResponseDataToLogin zytx_ResponseDataToLogin){
	}
	public static void setzytx_ResponseDataToPay(int payresult,Zytx_ResponseDataToPay zytx_ResponseDataToPay){
		mResponseDataToPay=zytx_ResponseDataToPay;
		Log.i("zytx", "Zytx_BaseActivity|DataToPay|支付topay"+mResponseDataToPay);
	}
	String LOGIN_URL = "http://oauth2.login-service.example/OAuth2/ThirdLogin";
	
	/**
	 * Orientation is requested from the screenConfig metadata before super.onCreate. A value
	 * containing LANDSCAPE is checked first and wins over PORTRAIT; a value with neither leaves
	 * the orientation unchanged.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		String screenConfig = Zytx_MetaDataUtil.getMetaDataValue("screenConfig", this);
		Log.i("wgq", "screenConfig=" + screenConfig);
		if (screenConfig.contains("LANDSCAPE")) {
			Log.i("wgq", "LANDSCAPE");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (screenConfig.contains("PORTRAIT")) {
			Log.i("wgq", "PORTRAIT");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		userdbhelper = Zytx_DBHelper.getInstance(this);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set. This holds because subclasses
		// call setContentView only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initDatas();
	}
	/**
	 * Runs at the end of each onCreate, so every new screen refreshes the static app key, game
	 * code and phone state.
	 */
	private void initDatas(){

		mappkey = Zytx_MetaDataUtil.getMetaDataValue("zytx_AppKey", this);
		mgamecode = Zytx_MetaDataUtil.getMetaDataValue("GameCode", this);
		Zytx_PhoneState phonestate = getPhoneState();

		mphonestate = Zytx_JSONHelper.toJSON(phonestate); // 轉成json
		mphonestate = Zytx_android_Util.getKysdBase64(mphonestate); //手機資料
		// mProductdata is static and replaced in place, so each activity creation encodes whatever
		// value it holds at that moment. A null or empty value is left as it is.
		if(mProductdata!=null&&!mProductdata.equals("")){
			mProductdata= Zytx_android_Util.getKysdBase64(mProductdata);
		}
	}
	/**
	 * 獲取手機資料PhoneState;
	 * 
	 * @return Zytx_PhoneState
	 */
	private Zytx_PhoneState getPhoneState(){
		// Collects the IMEI, subscriber id, Wi-Fi MAC address, model, total RAM as a formatted
		// size string, display width and height, and the getMaxCpuFreq value into one
		// Zytx_PhoneState.
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId(); // IMEI
		String iesi = mTm.getSubscriberId(); // 用户识别码

		Zytx_PhoneState phoneState = new Zytx_PhoneState();
		phoneState.setImei(imei);
		phoneState.setIesi(iesi);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		String macAddress = info.getMacAddress(); // mac 地址
		phoneState.setMac(macAddress);
		String phonemodel = android.os.Build.MODEL; // 手機型號
		phoneState.setPhoneType(phonemodel);
		String totalRAM = Formatter.formatFileSize(this, Zytx_android_Util.getTotalMemory(this));
		phoneState.setRam_max(totalRAM); // 手機全部RAM

		WindowManager wm = getWindowManager();
		int Width = wm.getDefaultDisplay().getWidth();
		int Height = wm.getDefaultDisplay().getHeight();

		phoneState.setScreenWidth(Width);
		phoneState.setScreenHight(Height);

		phoneState.setCpu_max(Zytx_android_Util.getMaxCpuFreq()); // 最大CPU頻率
		return phoneState;
	}

	
	/**
	 * Joins the two values into one string; for example, ("abc", "42") gives "code=abc|state=42".
	 */
	public String getChannelData(String AccessToken, String openID) {
		return "code="+AccessToken+"|state="+openID;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏 
			} else {
				int orientation = this.getResources().getConfiguration().orientation;
			}
		} catch (Exception ex) {
		}
	}
	/**
	 * Treats amount as hundredths: "500" becomes 500.0 / 100.0 = 5.0 and is returned as "5.0". A
	 * null or non-numeric string throws.
	 */
	public String conversionValuation(String amount){
		double num=Double.valueOf(amount)/100.0;
		return String.valueOf(num);
	}
};
