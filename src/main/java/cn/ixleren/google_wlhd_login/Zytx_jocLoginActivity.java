/*
 * Shows the account login screen and turns either a typed login or a device-based quick login into
 * an authorization code for the game. onCreate wires the views. If the local user store holds a
 * quick-login user, it starts jocquicklogin at once; otherwise it prefills the last saved account,
 * and registration extras in the launching intent replace those fields. Both paths build a sorted
 * parameter map, add an MD5 sign, send a GET on a background AsyncTask and read a JSON result on
 * the UI thread. On success the user is saved, the code goes to the callback set through
 * setzytx_ResponseDataToLogin, and this screen and Zytx_Login.Wlhd_Login are finished.
 */
package cn.ixleren.google_wlhd_login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixleren.Result.zytx_CodeResult;
import cn.ixleren.view.KysdFloatingView;
import cn.ixleren.wlhd.util.Zytx_JSONHelper;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToLogin;
import cn.ixleren.wlhd.util.Zytx_StringTools;
import cn.ixleren.wlhd.util.Zytx_Verify;
import cn.ixleren.wlhd.util.Zytx_android_Util;
import cn.ixleren.wlhd.util.zytx_MD5Helper;
import cn.ixleren.wlhd.util.zytx_UrlHelper;
import cn.ixleren.wlhd.util.zytx_Util_MD5;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class Zytx_jocLoginActivity extends Zytx_BaseActivity {
	/**
	 * Endpoint for quick login; jocquicklogin appends "?" and the signed query string to it.
	 */
	private static String QuickAuthoriza_URL = "http://oauth2.sdk.example/OAuth2/QuickAuthoriza"; 
	/**
	 * Query string of the latest attempt; each login overwrites it before starting its task.
	 */
	String paraString = "";
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	private Button btnLogin, btnRegister,btnQuickLogin;
	private EditText edtusername,edtuserpwd;
	private String[] userName;
	/**
	 * Authorization code from the latest successful response, set in onPostExecute just before it
	 * is passed to the login callback.
	 */
	private String code = null;
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static Activity joc_Login;
	
	/**
	 * Endpoint for account and password login, used the same way as QuickAuthoriza_URL.
	 */
	private String jocLoginUrl = "http://oauth2.sdk.example/OAuth2/Authoriza";
	/**
	 * Account kind sent as "accounttype": "1", "2" or "3", chosen from the username format on each
	 * login click.
	 */
	private String accounttype = "";
	private Zytx_android_Util android_util = new Zytx_android_Util();
	private KysdFloatingView floatview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by resource name at runtime, so the layout must
		// contain views named username, userpwd, joclogin, jocregister and jocquicklogin.
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "activity_vertical_joclogin"));
		joc_Login = this; 
		floatview = KysdFloatingView.createView(this);	
		//初始判断是否拥有上次登陆用户名和密码，有则显示，如果有快速登陆账户，优先快速登陆
		String[] userinfo = userdbhelper.GetLastUser();
		Log.i("wgq", "获取上一次登录的用户" + userinfo);
		this.edtusername = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "username"));
		this.edtuserpwd = (EditText) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "userpwd"));
		this.btnLogin = (Button) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "joclogin"));
		this.btnRegister = (Button) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "jocregister"));
		this.btnQuickLogin = (Button) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "jocquicklogin"));
		
		// userinfo[0] and userinfo[1] are read as account and password, so the stored record must
		// hold at least two entries. A quick-login user takes priority: its request starts right
		// away and the fields are not prefilled.
		if (userinfo != null) {
			if (userdbhelper.HasQuickUser()) {  
				// 拥有快速注册账号就自动登录
				jocquicklogin(btnQuickLogin);
			} else {
				if (userdbhelper.HasUsers()) {
					Log.i("wgq", "获取上一次登录的用户userinfo[0]" + userinfo[0]);
					Log.i("wgq", "获取上一次登录的用户userinfo[2]"
							+ edtusername.getText().toString());
					edtusername.setText(userinfo[0]);
					edtuserpwd.setText(userinfo[1]);

				}

			}
		}
		// Runs after the prefill, so an account passed in by the registration screen replaces the
		// stored one.
		Intent intent = getIntent();
		if (intent.getStringExtra("username") != null) {
			edtusername.setText(intent.getStringExtra("username"));
			edtuserpwd.setText(intent.getStringExtra("userpwd"));
			Log.i("wgq",
					"注册成功的用户名" + intent.getStringExtra("username"));
		}
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						Zytx_jocRegisterActivity.class);
				startActivity(intent);
			}
		});

		this.btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String zytx_username_content = edtusername.getText().toString()
						.trim();
				String zytx_password_content = edtuserpwd.getText().toString()
						.trim();
				// Inputs are trimmed first, so entries of only whitespace count as empty.
				if (Zytx_StringTools.StringisNull(zytx_username_content)
						|| Zytx_StringTools.StringisNull(zytx_password_content)) {
					Toast.makeText(getApplication(), "帳號或密碼不能為空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The username must match at least one of the three formats, and the password must
				// pass its own check, before any request is sent; each failure shows its own
				// toast.
				if (Zytx_Verify.CheckAccount(zytx_username_content)
						|| Zytx_Verify.CheckTell(zytx_username_content)
						|| Zytx_Verify.CheckEmail(zytx_username_content)) {
					if (Zytx_Verify.CheckPassword(zytx_password_content)) {
						// The three checks run in sequence without else, so when a name matches
						// several formats the later one wins: email ("3") over phone ("2") over
						// account ("1").
						if (Zytx_Verify.CheckAccount(zytx_username_content)) {
							accounttype = "1";
							Log.i("zytx", "00000000" + accounttype);
						}
						if (Zytx_Verify.CheckTell(zytx_username_content)) {
							accounttype = "2";
							Log.i("zytx", "100000000" + accounttype);
						}
						if (Zytx_Verify.CheckEmail(zytx_username_content)) {
							accounttype = "3";
							Log.i("zytx", "100000000" + accounttype);
						}
						
						
						// The start time is logged here and the end time in doInBackground,
						// bracketing the network round trip.
						Date date = new Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS"); 
						String starsubInfoTime = dateFormat.format(date);
						Log.e("zytx", "登录访问开始时间====="+starsubInfoTime);	
						
						// The TreeMap orders keys by String.compareTo, so the signing helper sees
						// the same key order on every call, e.g. account, accounttype, gamecode,
						// imei and so on.
						Map<String, String> map = new TreeMap<String, String>(
								new Comparator<String>() {
									public int compare(String obj1, String obj2) {
										return obj1.compareTo(obj2);
									}
								});
						map.put("account",zytx_username_content);
						// Only the MD5 digest of the password goes into the request; the plain
						// password is stored locally by AddUser after a success.
						map.put("md5Password",zytx_MD5Helper.getMD5(zytx_password_content));
						map.put("validatecode","0000");
						map.put("gamecode", mgamecode);
						map.put("opsource", opsource);
						map.put("responseType", "code");
						map.put("state", Zytx_android_Util.getUUID());
						map.put("accounttype",accounttype);
						map.put("redirectUrl", "oob");
						map.put("scope", "basic");
						map.put("phonestate", mphonestate);
						map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
						String signString=zytx_Util_MD5.getMD5SignData(map, mappkey);
						
						// "sign" is added after the signature is computed, so it is not part of
						// its own input.
						map.put("sign", signString);
						paraString=urlHelper.MapToString(map);
						Log.i("zytx",	"登陆接口--参数--" + map.keySet());
						
						// doInBackground runs off the UI thread; onPostExecute runs on the UI
						// thread, where the toasts, keyboard handling and finishing happen.
						AsyncTask<String, Void, String> DLTask = new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								Log.i("zytx", "^^^^^^^^^"+jocLoginUrl);
								String data = null;
								HttpClient client = new DefaultHttpClient();
								HttpGet del = new HttpGet(params[0]);
								// On ClientProtocolException or IOException, data stays null, the
								// connection manager is still shut down, and null is passed to
								// onPostExecute.
								try {
									HttpResponse response = client.execute(del);
									// 接收到的response
									data = EntityUtils
											.toString(response.getEntity(),
													"UTF-8");
								} catch (ClientProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								client.getConnectionManager().shutdown();
								Log.i("zytx=====1111=======", "" + data);
								
								Date date = new Date();
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS"); 
								String starsubInfoTime = dateFormat.format(date);
								Log.e("zytx", "登录访问结束时间====="+starsubInfoTime);	
								return data;
							}

							protected void onPostExecute(String result) {

								
								zytx_CodeResult zytxresult = new zytx_CodeResult();
								try {
									// A body that cannot be parsed as JSON is reported as a
									// network error, and handling stops.
									zytxresult = Zytx_JSONHelper.parseObject(
											result, zytx_CodeResult.class);
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Status 1 means success: the user is saved with flags 0, 0, the
								// code is passed on with 3, the floating view is added and both
								// screens close. The return keeps the msgCode branches from
								// running.
								if (zytxresult.getStatus() == 1) {

									// Hides the keyboard from the focused view before the screen
									// closes.
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
									// ===1.保存用户账号密码-----------------
									userdbhelper.AddUser(
											zytx_username_content,
											zytx_password_content, 0, 0);
									// ===2.获取code-----------------
									code = zytxresult.getData().getCode();
									Log.i("zytx", "DDDDDDDDDDDD" + code);
									Log.i("kysd", "DDDDDDDDDDDD" + mZytx_ResponseDataToLogin);
									//===3.传递给游戏----------------------------
									mZytx_ResponseDataToLogin.setZytx_ResponseDataToLogin(code,3);
									
									// 添加浮窗
									floatview.addKysdFloatingView();
									// 关闭两个窗口
									Zytx_Login.Wlhd_Login.finish();
									finish();
									return;
								}
								// Any status other than 1 is mapped by msgCode to a toast. An
								// unknown code reaches AsyncTask's default onPostExecute, which
								// does nothing, so no message is shown.
								String msgCode = zytxresult.getData()
										.getMsgCode();
								if (msgCode.equals("Account_Not_Exist")) {
									Toast.makeText(getApplication(), "帳號不存在，請去註冊！",
											Toast.LENGTH_SHORT).show();
								} else if (msgCode
										.equals("Account_Password_Error")) {
									Toast.makeText(getApplication(),
											"帳號或密碼錯誤", Toast.LENGTH_SHORT)
											.show();
								} else if (msgCode.equals("Network_Error")) {
									Toast.makeText(getApplication(),
											"網路錯誤，請檢查網路設置",
											Toast.LENGTH_SHORT).show();
								} else {
									super.onPostExecute(result);
								}

							}
						};

						// The full GET URL is the endpoint, "?" and the query string built from
						// the signed map.
						DLTask.execute(jocLoginUrl + "?"+paraString);
						Log.i("zytx", "denglu=========" + jocLoginUrl);

						
					} else {
						Toast.makeText(getApplication(), "密碼格式錯誤",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplication(), "帳號格式錯誤",
							Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	//快速登录
	public void jocquicklogin(View view) {
		
		// Logs the start time, matching the end time logged in doInBackground.
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS"); 
		String starsubInfoTime = dateFormat.format(date);
		Log.e("zytx", "快速登录访问开始时间====="+starsubInfoTime);	
		
		
		
		// Uses the same sorted-map signing as the account login, but the device is identified only
		// by IMEI, with no account or password.
		Map<String, String> map = new TreeMap<String, String>(
				new Comparator<String>() {
					public int compare(String obj1, String obj2) {
						return obj1.compareTo(obj2);
					}
				});

		map.put("imei", Zytx_android_Util.getIMEI(this));
		
		map.put("gamecode", mgamecode);
		map.put("opsource", opsource);
		map.put("responseType", "code");
		map.put("state", Zytx_android_Util.getUUID());
		map.put("redirectUrl", "oob");
		map.put("scope", "basic");
		map.put("phonestate", mphonestate);
		String signString=zytx_Util_MD5.getMD5SignData(map, mappkey);
		map.put("sign", signString);
		paraString=urlHelper.MapToString(map);
		AsyncTask<String, Void, String> DLTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String data = null;
				HttpClient client = new DefaultHttpClient();
				HttpGet del = new HttpGet(params[0]);
				Log.i("zytx", "denglu" + QuickAuthoriza_URL);
				try {
					HttpResponse response = client.execute(del);
					// 接收到的response
					data = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				client.getConnectionManager().shutdown();
				Log.i("zytx", "DDDDDDDDDDDD" + data);
				 Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS"); 
					String starsubInfoTime = dateFormat.format(date);
					Log.e("zytx", "登录访问结束时间====="+starsubInfoTime);	
					return data;
			}

			protected void onPostExecute(String result) {

				Log.i("zytx", "DDDDDDDDDDDD" + result);

				zytx_CodeResult zytxresult = new zytx_CodeResult();
				try {
					zytxresult = Zytx_JSONHelper.parseObject(
							result, zytx_CodeResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置",
							Toast.LENGTH_SHORT).show();
					return;
				} 
				String msgCode = "";
				String accountid = zytxresult.getData().getTmpUserName();
				int status = zytxresult.getStatus();

				// Success needs both status 1 and msgCode QuickLogin_VistorAccount. The temporary
				// username is stored with no password and flags 1, 1, the quick-login user that
				// onCreate checks for.
				if (status == 1) {
					if (zytxresult.getData().getMsgCode()
							.equals("QuickLogin_VistorAccount")) {

						userdbhelper.AddUser(accountid, null, 1,
								1);

						code = zytxresult.getData().getCode();
						Log.i("zytx", "DDDDDDDDDDDD" + code);
						mZytx_ResponseDataToLogin
								.setZytx_ResponseDataToLogin(code,3);
						// 关闭两个窗口
						Zytx_Login.Wlhd_Login.finish();
						finish();
					}
				}
				// Neither the success nor the failure branch returns, so the msgCode checks below
				// still run; status 0 can therefore show a second toast after "登入失敗".
				if (status == 0) {
					// 登陆失败
					Toast.makeText(getApplication(), "登入失敗",
							Toast.LENGTH_SHORT).show();
				}
				msgCode = zytxresult.getData().getMsgCode();
				// QuickLogin_Account means the device is already bound to an account, so its name
				// is put into the username field for a password login.
				if (msgCode.equals("QuickLogin_Account")) {
					Toast.makeText(getApplication(),
							"您已綁定帳號，請用帳號登入", Toast.LENGTH_SHORT)
							.show();
					String fastname = zytxresult.getData()
							.getTmpUserName();
					edtusername.setText(fastname);
				} else if (msgCode.equals("QuickLogin_Error")) {
					Toast.makeText(getApplication(),
							"快速登入失敗，請重新登入", Toast.LENGTH_SHORT)
							.show();
				} else if (msgCode.equals("Network_Error")) {

					Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置",
							Toast.LENGTH_SHORT).show();
				} else {
					// Other codes, including the success code QuickLogin_VistorAccount, reach
					// AsyncTask's default onPostExecute, which does nothing.
					super.onPostExecute(result);
				}

			}
		};
		// Sent to the quick-login endpoint rather than jocLoginUrl.
		DLTask.execute(QuickAuthoriza_URL + "?"+paraString);
		Log.i("zytx", "DDDDDDDDDDDD?" + QuickAuthoriza_URL);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();

	}
	//获取登陆回调信息
	public static void setzytx_ResponseDataToLogin(
			Zytx_ResponseDataToLogin zytx_ResponseDataToLogin) {
		// Stores the callback that both success paths call with the code and 3; it has to be set
		// before any login succeeds.
		mZytx_ResponseDataToLogin = zytx_ResponseDataToLogin;
	}
}
