/*
 * Registration screen that checks an email-style account and a password typed twice, builds a
 * key-sorted and signed parameter map, and sends it as a GET query to the register endpoint. The
 * network call runs in an AsyncTask off the UI thread. Its onPostExecute then parses the JSON
 * reply into a code result on the UI thread and branches on the message code. On success it opens
 * the login screen with the credentials, then finishes both that screen's existing instance and
 * itself. Every other outcome only shows a toast or falls through silently.
 */
package cn.ixleren.google_wlhd_login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixleren.Result.zytx_CodeResult;
import cn.ixleren.wlhd.util.Zytx_JSONHelper;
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

public class Zytx_jocRegisterActivity extends Zytx_BaseActivity {
	private Button btnRegister;
	private EditText edtUserName, edtUserPwd, edtUserREPwd;
	/**
	 * Holds the query string of the latest click and is overwritten on each submit.
	 */
	String paraString = "";
	/**
	 * The encoded parameters are appended to this endpoint after a "?" when the task is executed.
	 */
	private static String JocRigisterSubmitURL = "http://oauth2.example/OAuth2/Register";
	zytx_UrlHelper zytxurlhelper = new zytx_UrlHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by resource name at runtime through
		// Zytx_MResource, not through generated constants.
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout","activity_vertical_jocregister"));
		
		edtUserName = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id",
				"username"));
		edtUserPwd = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id",
				"userpwd"));
		edtUserREPwd = (EditText) findViewById(Zytx_MResource.getIdByName(getApplication(), "id",
				"userrepwd"));
		
		btnRegister = (Button) findViewById(Zytx_MResource.getIdByName(getApplication(), "id",
				"jocregister"));
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inputs are trimmed and final, because the anonymous AsyncTask below captures
				// userName and userPwd for the success path.
				final String userName = edtUserName.getText().toString().trim();
				final String userPwd = edtUserPwd.getText().toString().trim();
				final String userREPwd = edtUserREPwd.getText().toString().trim();
				Log.i("zytx", userName);
		  		// Only the account and first password are tested for emptiness; an empty
		  		// confirmation is caught later by the equality check.
		  		if (!Zytx_StringTools.StringisNull(userName)&&!Zytx_StringTools.StringisNull(userPwd)) {
		  			// Checks run in order (email format, password format, then match). The first
		  			// failure shows its toast and returns before any request is built.
		  			if (!Zytx_Verify.CheckEmail(userName)) {
						Toast.makeText(getApplication(), "帳號格式錯誤", Toast.LENGTH_SHORT)
								.show();
						return;
					}
		  			if (!Zytx_Verify.CheckPassword(userPwd)) {
						Toast.makeText(getApplication(), "密碼格式錯誤", Toast.LENGTH_SHORT)
								.show();
						return;
					}
		  			if (!userPwd.equals(userREPwd)) {
						Toast.makeText(getApplication(), "兩次密碼輸入不一致", Toast.LENGTH_SHORT)
								.show();
						return;
					}else {
						Date nowTime1 = new Date();
						// The timestamps here and in doInBackground only bracket the request in
						// the log, with no separator between date and hour.
						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
						String starsubInfoTime=df1.format(nowTime1);
						Log.e("zytx", "joc注册访问开始时间====="+starsubInfoTime);
						// With natural string order the TreeMap iterates keys alphabetically, e.g.
						// account, accounttype, gamecode, imei, giving a fixed order for the
						// signing helper and the query builder.
						Comparator<String> c = new Comparator<String>() {
							@Override
							public int compare(String object1, String object2) {
								return object1.compareTo(object2);
							}
						};
						Map<String,String> map = new TreeMap<String,String>(c);
						map.put("account", userName);
						// Only the MD5 digest of the password goes into the request.
						map.put("md5Password", zytx_MD5Helper.getMD5(userPwd));
						// mgamecode, mphonestate, opsource and mappkey are not declared here and
						// are inherited from the base activity.
						map.put("gamecode", mgamecode);
						map.put("responsetype", "code");
						// A fresh UUID is used as the state value for every submission.
						map.put("state", Zytx_android_Util.getUUID());
						map.put("accounttype", "3");
						map.put("redirectUrl", "oob");
						map.put("scope", "basic");
						map.put("phonestate", mphonestate);
						map.put("opsource", opsource);
						map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
						// The signature is computed before the "sign" key is inserted, so the map
						// passed in holds only the eleven other entries; the sign value then
						// travels in the query with them.
						map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
						paraString = zytxurlhelper.MapToString(map);
						Log.i("zytx", "====pareString======"+map.keySet());
						AsyncTask<String, Void, String> re = new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								// A new client is created per request and its connection manager
								// is shut down once the call returns or its exception is caught.
								HttpClient hc = new DefaultHttpClient();
								HttpGet hg = new HttpGet(params[0]);
								// The result stays null if either exception is thrown, since the
								// exceptions are only printed.
								String result = null;
								try {
									HttpResponse hr = hc.execute(hg);
									result = EntityUtils.toString(hr.getEntity(),"UTF-8");
								} catch (ClientProtocolException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								hc.getConnectionManager().shutdown();
								Log.i("zytx", "注册信息"+result);
								Date nowTime1 = new Date();
								SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS");
								String starsubInfoTime=df1.format(nowTime1);
								Log.e("zytx", "joc注册访问结束时间====="+starsubInfoTime);
								return result;
							}
							protected void onPostExecute(String result) {
								Log.i("zytx", "result--" + result);
						
								// The default instance is replaced by the parsed reply. A
								// JSONException shows the network-error toast and returns before
								// any code is read.
								zytx_CodeResult regResult = new zytx_CodeResult();
								try {
									regResult = Zytx_JSONHelper.parseObject(result,
											zytx_CodeResult.class);
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置",
											Toast.LENGTH_SHORT).show();
									return;
								}
								
								String msgCode = regResult.getData().getMsgCode();
								
								// Account_Existed is handled on its own. Every other code goes
								// through the success check and then the chain below.
								if (msgCode.equals("Account_Existed")) {
									
									Toast.makeText(getApplication(), "帳號已存在，請用帳號直接登入",
											Toast.LENGTH_SHORT).show();
								} else {
									// On Success the login screen receives the plain username and
									// password as extras, and the static joc_Login instance and
									// this activity are both finished.
									if (msgCode.equals("Success")) {
										Toast.makeText(getApplication(), "註冊成功",
												Toast.LENGTH_SHORT).show();
										Intent I = new Intent();
										I.setClass(getApplication(),
												Zytx_jocLoginActivity.class);
										I.putExtra("username", userName);
										I.putExtra("userpwd", userPwd);
										startActivity(I);
										Zytx_jocLoginActivity.joc_Login.finish();
										finish();
									}
								
									// Network_Error, Register_Ip_Limit and Exist_Reserved_Word
									// each map to a toast. Any other code, Success included,
									// reaches super.onPostExecute with no toast.
									if (msgCode.equals("Network_Error")) {
										Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置",
												Toast.LENGTH_SHORT).show();
									} else if (msgCode.equals("Register_Ip_Limit")) {
										Toast.makeText(getApplication(), "IP註冊數量限制",
												Toast.LENGTH_SHORT).show();
									} else if (msgCode.equals("Exist_Reserved_Word")) {
										Toast.makeText(getApplication(), "帳號包含註冊保留字",
												Toast.LENGTH_SHORT).show();
									} else {
										super.onPostExecute(result);
									}
								}
							}
						};
						re.execute(JocRigisterSubmitURL + "?" + paraString);
						Log.i("zytx", "joc注冊--"+JocRigisterSubmitURL);
					}
				} else {
					Toast.makeText(getApplication(), "帳號或密碼不能為空", Toast.LENGTH_SHORT)
					.show();
				}
		  	}
		});
	}
}
