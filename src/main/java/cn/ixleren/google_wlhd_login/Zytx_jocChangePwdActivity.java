/*
 * Changes the password of the most recently stored local account. A click validates the three
 * fields and requires the two new entries to match. It then builds a key-sorted map with
 * MD5-hashed old and new passwords, signed with the inherited mappkey. An AsyncTask sends the map
 * as a GET query, and the parsed reply picks the message shown and whether the screen closes. The
 * local user store is not touched after the reply.
 */
package cn.ixleren.google_wlhd_login;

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
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/*
 * 修改密码
 */
public class Zytx_jocChangePwdActivity extends Zytx_BaseActivity {

    private EditText edt_oldpwd, edt_newpwd, edt_renewpwd, notifi_captcha;
    private Button btn_changepwd;
    /**
     * Endpoint for the change request; the signed map is appended as the query of a GET.
     */
    private static String SUBMITNEWPWDURL = "http://oauth2.login-service.example/OAuth2/ChangePassword";
    /**
     * First element of the last stored user's record. It stays empty when no user is stored, and
     * is then sent as an empty account.
     */
    private String account = "";
    zytx_UrlHelper urlHelper = new zytx_UrlHelper();
    String paraString = "";

    /**
     * Inflates the layout by resource name, reads the account once, and wires the change button.
     * The account stays fixed for this screen even if the store changes later.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "activity_vertical_jocchangepwd"));

        // A touch outside the activity window does not finish it.
        this.setFinishOnTouchOutside(false);
        //获取当前用户
        String[] userinfo = userdbhelper.GetLastUser();
        if (userinfo != null) {
            account = userinfo[0];
        }
        edt_oldpwd = (EditText) this.findViewById(Zytx_MResource.getIdByName(
                getApplication(), "id", "oldpwd"));
        edt_newpwd = (EditText) this.findViewById(Zytx_MResource.getIdByName(
                getApplication(), "id", "newpwd"));
        edt_renewpwd = (EditText) this.findViewById(Zytx_MResource
                .getIdByName(getApplication(), "id", "renewpwd"));
        btn_changepwd = (Button) this.findViewById(Zytx_MResource
                .getIdByName(getApplication(), "id", "jocchangepwd"));
        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // All three entries are trimmed, so input of only whitespace is rejected as empty.
                final String oldpwd = edt_oldpwd.getText().toString().trim();
                final String newpwd = edt_newpwd.getText().toString().trim();
                final String renewpwd = edt_renewpwd.getText().toString().trim();
                if (Zytx_StringTools.StringisNull(oldpwd)
                        || Zytx_StringTools.StringisNull(newpwd) ||
                        Zytx_StringTools.StringisNull(renewpwd)) {
                    Toast.makeText(getApplication(),
                            "輸入資訊不能為空", Toast.LENGTH_SHORT).show();
                } else {
                    //验证旧密码、新密码和重新输入密码格式
                    if (Zytx_Verify.CheckPassword(oldpwd) &&
                            Zytx_Verify.CheckPassword(newpwd) &&
                            Zytx_Verify.CheckPassword(renewpwd)) {
                        // Reached only when all three entries pass CheckPassword. If the new and
                        // repeated entries differ, for example "abc123" and "abc124", the mismatch
                        // message is shown and nothing is sent.
                        if (!newpwd.equals(renewpwd)) {
                            Toast.makeText(getApplication(),
                                    "兩次密碼輸入不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            //数据封装
                            Map<String, String> map = new TreeMap<String, String>(
                                    new Comparator<String>() {
                                        // Ascending string order, so the map iterates as account,
                                        // gamecode, imei, newpassword, oldpassword, opsource,
                                        // sign, state.
                                        public int compare(String obj1, String obj2) {
                                            // 升序排列
                                            return obj1.compareTo(obj2);
                                        }
                                    });
                            map.put("account", account);
                            map.put("gamecode", mgamecode);
                            // Both passwords leave the device only as digests from zytx_MD5Helper.
                            map.put("oldpassword", zytx_MD5Helper.getMD5(oldpwd));
                            map.put("newpassword", zytx_MD5Helper.getMD5(newpwd));
                            map.put("opsource", opsource);
                            map.put("imei", Zytx_android_Util.getIMEI(getApplication()));
                            map.put("state", Zytx_android_Util.getUUID());
                            // The signature is computed from the seven entries above and only then
                            // stored under sign, so sign is never part of its own input.
                            map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
                            // Overwritten on every click that passes validation.
                            paraString = urlHelper.MapToString(map);
                            //异步请求修改密码
                            AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                                // Background request with a new client each time; a thrown
                                // exception leaves responseString null, and null is returned.
                                protected String doInBackground(String... params) {
                                    DefaultHttpClient httpClient = new DefaultHttpClient();
                                    // 创建GET方法的实例
                                    HttpGet httpGet = new HttpGet(params[0]);
                                    // 声明String，用于接收结果
                                    String responseString = null;
                                    try {
                                        // 执行请求
                                        HttpResponse httpResponse = httpClient
                                                .execute(httpGet);
                                        // 读取结果
                                        responseString = EntityUtils.toString(
                                                httpResponse.getEntity(), "UTF-8");
                                    } catch (ClientProtocolException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Connections are released whether the request succeeded or
                                    // hit one of the caught exceptions.
                                    httpClient.getConnectionManager().shutdown();
                                    return responseString;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    // Logs the raw reply before parsing; it is null when the
                                    // request failed.
                                    Log.i("zytx", "result----" + result);
                                    zytx_CodeResult codeResult = new zytx_CodeResult();
                                    try {
                                        codeResult = Zytx_JSONHelper
                                                .parseObject(result,
                                                        zytx_CodeResult.class);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置", Toast.LENGTH_SHORT).show();
                                        // A JSONException is shown as a network problem and ends
                                        // handling, so no msgCode or status check runs.
                                        return;
                                    }
                                    // 结果码
                                    String msgCode = codeResult.getData().getMsgCode();
                                    // Account_Not_Exist is checked first and takes priority over
                                    // any status value.
                                    if (msgCode.equals("Account_Not_Exist")) {
                                        Toast.makeText(getApplication(),
                                                "修改失敗，當前不存在帳號", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // 成功
                                        if (codeResult.getStatus() == 1) {
                                            // Status 1 shows success and finishes the activity.
                                            // The check below still runs, and since the status is
                                            // not 0 it falls to the else branch.
                                            Toast.makeText(getApplication(),
                                                    "修改成功", Toast.LENGTH_SHORT)
                                                    .show();
                                            finish();
                                        }
                                        // 失败
                                        if (codeResult.getStatus() == 0) {
                                            // Status 0 shows failure and leaves the screen open
                                            // for another try. Any status other than 0, including
                                            // 1, reaches super.onPostExecute, which in AsyncTask
                                            // does nothing.
                                            Toast.makeText(getApplication(),
                                                    "修改失敗", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            super.onPostExecute(result);
                                        }
                                    }
                                }
                            };
                            // Sends SUBMITNEWPWDURL + "?" + paraString; the log line below records
                            // only the base URL.
                            task.execute(SUBMITNEWPWDURL + "?" + paraString);
                            Log.i("zytx", "NewPwd,url=" + SUBMITNEWPWDURL);
                        }
                    } else {
                        // Shown when any of the three entries fails CheckPassword; the match check
                        // is skipped in that case.
                        Toast.makeText(getApplication(),
                                "密碼格式錯誤", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

}
