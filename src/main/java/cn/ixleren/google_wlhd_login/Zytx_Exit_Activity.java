/*
 * Confirmation screen for logging out. On confirm it sends a signed GET request with the device,
 * game, user and server values to the logout endpoint. On a status of 1 it updates the local user
 * store, passes the returned code to the exit listener and closes; cancel closes the screen
 * without sending any request.
 */
package cn.ixleren.google_wlhd_login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.ixleren.Result.zytx_CodeResult;
import cn.ixleren.wlhd.util.Zytx_JSONHelper;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToExit;
import cn.ixleren.wlhd.util.Zytx_android_Util;
import cn.ixleren.wlhd.util.zytx_UrlHelper;
import cn.ixleren.wlhd.util.zytx_Util_MD5;

import java.io.IOException;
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

public class Zytx_Exit_Activity extends Zytx_BaseActivity {
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	String paraString = "";
	private static String FINISH_URL = "http://oauth2.login-service.example/OAuth2/LoginOut";
	public static Zytx_ResponseDataToExit mResponseDataToExit;
	private String[] userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout","zytx_dialog_exit"));
		// The last user row is read once here, and onPostExecute uses its first element as the
		// account to add back.
		userinfo = userdbhelper.GetLastUser();
	}
	public void quite_yes_click(View view) {
		// Phone state is normally built by initDatas; an empty string is put in its place so the
		// signed map gets a string value.
		if (mphonestate == null) {
			mphonestate = "";
		}
		// Keys are sorted in ascending order so the signature input has a fixed order. The sign is
		// computed before it is added to the map, so it does not cover itself.
		final Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String obj1, String obj2) {
				// 按鍵升序排序
				return obj1.compareTo(obj2);
			}
		});
		map.put("imei", Zytx_android_Util.getIMEI(this));
		map.put("gamecode", mgamecode);
		map.put("userid", mUserId);
		map.put("servercode", mServercode);
		String state = Zytx_android_Util.getUUID();
		map.put("state", state);
		map.put("phonestate", mphonestate);
		String appsign = zytx_Util_MD5.getMD5SignData(map, mappkey);
		map.put("sign", appsign);
		Log.i("zytx", "Zytx_Exit_Activity|quite_yes_click|退出参与签名的map===" + map.keySet());
		paraString = urlHelper.MapToString(map);

		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				HttpClient hc = new DefaultHttpClient();
				HttpGet hg = new HttpGet(params[0]); // 建構get封包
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
				// After a network error, content stays null and is still returned to
				// onPostExecute.
				hc.getConnectionManager().shutdown();
				Log.i("zytx", "Zytx_Exit_Activity|quite_yes_click|调用登出" + content);
				return content;
			}

			protected void onPostExecute(String result) {
				zytx_CodeResult orc = new zytx_CodeResult();
				try {
					orc = Zytx_JSONHelper.parseObject(result,zytx_CodeResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any status other than 1 leaves the screen open and shows no message.
				int status = orc.getStatus();
				if (status == 1) {
					if (userinfo!=null) {
						// A stored quick user is deleted. Otherwise, if other users exist, the
						// last user's account is added again with a null second value and two
						// zeros.
						if (userdbhelper.HasQuickUser()) {
							userdbhelper.DeleteQuickUser();
						
						}else if (userdbhelper.HasUsers()) {
							userdbhelper.AddUser(userinfo[0], null, 0, 0);
						}
					}
					String code = orc.getData().getCode();
					if (mResponseDataToExit != null) mResponseDataToExit.setResponseDataToExit(code);	
					Zytx_Exit_Activity.this.finish();
				}
				super.onPostExecute(result);
			}
		};
		task.execute(FINISH_URL + "?" + paraString);
		Log.i("zytx", "Zytx_Exit_Activity|quite_yes_click|退出访问服务器URL" + FINISH_URL);
	}

	public void quite_qx_click(View view) {
		finish();
	}

	/**
	 * Writes this class's own listener field, the one onPostExecute reads, rather than the base
	 * class's field.
	 */
	public static void setResponseDataToExit(String servercode, String userId,
			Zytx_ResponseDataToExit responseDataToExit) {
		 mServercode=servercode;
		 mUserId=userId;
		 mResponseDataToExit=responseDataToExit;
	}
}
