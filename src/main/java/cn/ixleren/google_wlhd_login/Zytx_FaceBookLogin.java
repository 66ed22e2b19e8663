/*
 * Signs the user in with Facebook and exchanges the Facebook identity for the game's authorization
 * code. The screen shows a spinning image and initializes the Facebook SDK. It then starts a
 * Facebook login, or goes straight to the profile request if a token is already present. The login
 * result comes back through onActivityResult, the callback manager and the registered callback; on
 * success the user's id and name are fetched and GetCode sends them to LOGIN_URL in a signed GET
 * request. A status of 1 hands the code to the static login listener and closes both this screen
 * and Zytx_Login.Wlhd_Login.
 */
package cn.ixleren.google_wlhd_login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixleren.Result.zytx_CodeResult;
import cn.ixleren.wlhd.util.Zytx_JSONHelper;
import cn.ixleren.wlhd.util.Zytx_android_Util;
import cn.ixleren.wlhd.util.zytx_UrlHelper;
import cn.ixleren.wlhd.util.zytx_Util_MD5;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.joc.games.ymzjtw.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;


public class Zytx_FaceBookLogin extends Zytx_BaseActivity {
	private  int FACEBOOK_LOGIN = 102;
	private CallbackManager callbackManager;
	private Zytx_android_Util android_util = new Zytx_android_Util();
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	String personId = null;
	private String personName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Zytx_MResource.getIdByName(getApplication(),"layout",  "activity_google"));
		ImageView infoOperatingIV = (ImageView) findViewById(Zytx_MResource.getIdByName(getApplication(), "id","image_round"));
		// Turns the image 0 to 359 degrees around its centre every 1000 ms and repeats without
		// end, as a waiting indicator.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		infoOperatingIV.startAnimation(rotateAnimation);
		// 調用 FaceBook 登入
		initFB();
		AppEventsLogger.activateApp(this,getResources().getString(R.string.facebook_app_id));
	}

	private void initFB() {
		// SDK initialization and callback registration happen before FBLogin, so the callback is
		// in place when a login result arrives.
		FacebookSdk.sdkInitialize(this);
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						Log.i("zytx", "Zytx_FaceBookLogin|initFB|初始化結果result" + result);
						// Only a successful login leads to the profile request; error and cancel
						// both show a toast and close the screen.
						getMyInfo();
					}					
					@Override
					public void onError(FacebookException error) {
						Toast.makeText(getApplication(), "初始化失敗！",Toast.LENGTH_LONG).show();
						Log.i("zytx", "Zytx_FaceBookLogin|initFB|初始化失敗！" + error.getMessage());
						finish();
					}
					@Override
					public void onCancel() {
						Toast.makeText(getApplication(), "初始化失敗！",Toast.LENGTH_LONG).show();
						finish();
					}
				});
		FBLogin();
	}

	public void getMyInfo() {
		// Relies on the current access token, which exists after onSuccess or when isLogin has
		// already found one.
		AccessToken ac = AccessToken.getCurrentAccessToken();
		GraphRequest request = GraphRequest.newMeRequest(ac,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						// If the reply has no JSON body, nothing is sent and the screen stays on
						// the spinner.
						if (response.getJSONObject() != null) {
							String userinfo = response.getJSONObject()
									.toString();
							Log.i("zytx",
									"Zytx_FaceBookLogin|getMyInfo|FB获取用户信息"
											+ userinfo);
							// If id or name is missing, the exception is only printed; the fields
							// keep their earlier values (both start as null) and GetCode still
							// runs.
							try {
								personId = (String) response.getJSONObject()
										.get("id");
								personName = (String) response.getJSONObject()
										.get("name");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							GetCode(personId, personName);
						}
						Log.i("zytx", "Zytx_FaceBookLogin|getMyInfo|response="
								+ response.getJSONObject());
					}
				});
		Bundle parameters = new Bundle();
		// Requested profile fields; only id and name are read from the reply.
		parameters.putString("fields", "id,name,email,gender, birthday, friends,albums");
		request.setParameters(parameters);
		request.executeAsync();
	}

    protected void GetCode(String personId, String personName) {
		// Ascending key order gives the signature a fixed input, and the sign is computed before
		// it is put into the map.
		Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String obj1, String obj2) {
				// 按鍵升序排序
				return obj1.compareTo(obj2);
			}
		});
		map.put("tpaccountid", personId);
		// The display name goes through getKysdBase64, while the account id is sent as it is. Here
		// phonestate carries the literal "basic", not the device data from initDatas.
		map.put("tpname", Zytx_android_Util.getKysdBase64(personName));
		map.put("validatecode", "0000");
		map.put("loginsource", "2");
		map.put("gamecode", mgamecode);
		map.put("responseType", "code");
		map.put("state", Zytx_android_Util.getUUID());
		map.put("redirectUrl", "oob");
		map.put("scope", "basic");
		map.put("phonestate", "basic");
		map.put("opsource", opsource);
		map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
		map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
		String paraString = urlHelper.MapToString(map);
		Log.i("zytx", "Zytx_FaceBookLogin|getCode|parastring"+map.keySet());
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				Log.i("zytx", "Zytx_FaceBookLogin|getCode|arg0="+LOGIN_URL);
				HttpClient hc = new DefaultHttpClient();
				HttpGet hg = new HttpGet(arg0[0]); // 建構get封包
				String content = null;
				try {
					HttpResponse hr = hc.execute(hg); // 利用HttpClient發送get并返回HttpResponse
														// 對象
					content = EntityUtils.toString(hr.getEntity(), "UTF-8"); // 將獲取到的網頁信息轉成String
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed request leaves content null, which onPostExecute still passes to the
				// parser.
				hc.getConnectionManager().shutdown();
				Log.i("zytx", "Zytx_FaceBookLogin|getCode|content"+content);
				return content;
			}
			protected void onPostExecute(String result) {
				zytx_CodeResult orc = new zytx_CodeResult();
				try {
					orc = Zytx_JSONHelper.parseObject(result,zytx_CodeResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplication(),
							"網絡錯誤，請檢查您的網絡設定！", Toast.LENGTH_SHORT).show();
					return;
				}
				int status = orc.getStatus();
				// Precondition: mZytx_ResponseDataToLogin must already be set through
				// setzytx_ResponseDataToLogin, and Zytx_Login.Wlhd_Login must be non-null. The
				// code is passed along with the value 1.
				if (status == 1) {
					String Code = orc.getData().getCode(); // 授權碼
					Log.i("zytx", "Zytx_FaceBookLogin|getCode|Code"+Code);
					Log.i("zytx", "Zytx_FaceBookLogin|getCode|mZytx_ResponseDataToLogin"+mZytx_ResponseDataToLogin);
					mZytx_ResponseDataToLogin.setZytx_ResponseDataToLogin(Code,1);
					Zytx_Login.Wlhd_Login.finish();
					Zytx_FaceBookLogin.this.finish();
			}
				// msgCode is read from every reply that parses. The three known codes each show a
				// toast, and any other value falls through to super.onPostExecute.
				String msgCode = orc.getData().getMsgCode();
				if (msgCode != null) {
					if (msgCode.equals("Account_Not_Exist")) {
						Toast.makeText(getApplication(), "帳號不存在，請去注冊！",
								Toast.LENGTH_SHORT).show();
					} else if (msgCode.equals("Account_Password_Error")) {
						Toast.makeText(getApplication(), "帳號密碼錯誤！",
								Toast.LENGTH_SHORT).show();
					} else if (msgCode.equals("Network_Error")) {
						Toast.makeText(getApplication(),
								"網絡錯誤，請檢查您的網絡設定！", Toast.LENGTH_SHORT).show();
					} else {
						super.onPostExecute(result);
					}
				} else {
				Log.i("zytx", "Zytx_FaceBookLogin|getCode|msgCode null");
				}
			}
		};

		task.execute(LOGIN_URL + "?" + paraString);
		Log.i("zytx", "Zytx_FaceBookLogin|getCode|denglu=========" + LOGIN_URL);
	}

	private void FBLogin() {
		Toast.makeText(getApplication(),"點擊登錄", Toast.LENGTH_LONG).show();
		
		// With no token, the Facebook login starts with the public_profile and user_friends read
		// permissions; with an existing token it goes straight to getMyInfo.
		if (!isLogin()) {
			LoginManager.getInstance().logInWithReadPermissions(this,
					Arrays.asList("public_profile", "user_friends"));
		} else {
			getMyInfo();
			Toast.makeText(getApplication(),"用戶已登錄", Toast.LENGTH_LONG).show();
		}
	}

	private boolean isLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("zytx", "Zytx_FaceBookLogin|getCode|onActivityResult---------------requestCode="
				+ requestCode + "-------resultCode=" + resultCode);
		// Forwarding to the callback manager is what delivers the login outcome to the callback
		// registered in initFB.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Event logging is activated on each resume and deactivated on each pause, in addition to
		// the activation with the app id in onCreate.
		AppEventsLogger.activateApp(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}
}
