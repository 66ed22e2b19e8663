/*
 * Binds the local quick-user account to an email account and password typed by the player.
 * onCreate reads the last stored user and wires the Bind and Cancel buttons. A Bind click
 * validates the input and builds a key-sorted parameter map, signed with the inherited mappkey. An
 * AsyncTask sends the map as a GET query, and the parsed reply decides whether the local quick
 * user is replaced by the bound account and the screen closes. userdbhelper, mgamecode, opsource,
 * mphonestate and mappkey are inherited and read at click time.
 */
package cn.ixleren.google_wlhd_login;

import android.content.Context;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/*
 * 绑定已有账号
 */
public class Zytx_jocBindActivity extends Zytx_BaseActivity {
    private Button btnBind, btnCancel;
    private EditText edt_BindUserName, edt_BindPassWord;
    private Zytx_android_Util android_util = new Zytx_android_Util();
    /**
     * Endpoint for the bind request; the signed parameters are appended to it as the query of a
     * GET.
     */
    private static String Bind_URL = "http://oauth2.login-service.example/OAuth2/Bind";
    private Boolean isNetworkAvailable = false;
    zytx_UrlHelper urlHelper = new zytx_UrlHelper();
    /**
     * Query string from the latest Bind click; each valid click overwrites it before its task
     * starts.
     */
    String paraString = "";
    public Context mcontext;
    /**
     * Account id of the stored quick user. It stays empty when no quick user exists, and that
     * empty value is then sent as accountid and passed to DeleteUser on success.
     */
    String accountid = "";

    /**
     * Inflates the layout by resource name, loads local user state once, then attaches the
     * handlers. No network work happens until Bind is clicked.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
                "activity_vertical_jocbind"));
        // 点击外部，不能消失
        this.setFinishOnTouchOutside(false);
        // 获取当前Context
        mcontext = this;
        // 获取当前游客账号，绑定用到其accountId
        String[] userinfo = userdbhelper.GetLastUser();
        if (userinfo != null) {
            boolean hasUser = userdbhelper.HasUsers();
            // The non-short-circuit & evaluates both calls. The toast appears only when users
            // exist but none is a quick user, and the screen stays open.
            if (!userdbhelper.HasQuickUser() & hasUser) {
                Toast.makeText(getApplication(),
                        "您已綁定帳號，無需再次綁定！", Toast.LENGTH_SHORT)
                        .show();
            }
            if (userdbhelper.HasQuickUser()) {
                // The first element of the last user's record is taken as the quick user's account
                // id.
                accountid = userinfo[0];
            }
        }
        edt_BindUserName = (EditText) this.findViewById(Zytx_MResource
                .getIdByName(getApplication(), "id", "username"));
        edt_BindPassWord = (EditText) this.findViewById(Zytx_MResource
                .getIdByName(getApplication(), "id", "userpwd"));
        btnBind = (Button) this.findViewById(Zytx_MResource.getIdByName(
                getApplication(), "id", "jocbind"));
        btnCancel = (Button) this.findViewById(Zytx_MResource.getIdByName(
                getApplication(), "id", "joccancel"));
        // 绑定
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both fields are trimmed, so a field holding only spaces counts as empty in the
                // check below.
                final String bindUserName = edt_BindUserName.getText()
                        .toString().trim();
                final String bindUserPwd = edt_BindPassWord.getText()
                        .toString().trim();
                // 判断空
                if (Zytx_StringTools.StringisNull(bindUserName)
                        || Zytx_StringTools.StringisNull(bindUserPwd)) {
                    Toast.makeText(mcontext, "帳號或密碼不能為空", Toast.LENGTH_SHORT).show();
                } else {
                    // 验证邮箱，密码格式
                    if (!Zytx_Verify.CheckEmail(bindUserName)) {
                        // Email format is checked before password format, so only the first
                        // failing check is reported and no request is sent.
                        Toast.makeText(mcontext, "帳號格式錯誤", Toast.LENGTH_SHORT).show();
                    } else if (!Zytx_Verify.CheckPassword(bindUserPwd)) {
                        Toast.makeText(mcontext, "密碼格式錯誤", Toast.LENGTH_SHORT).show();
                    } else {
                        //封装数据
                        Map<String, String> map = new TreeMap<String, String>(
                                new Comparator<String>() {
                                    // Plain ascending String order, so the map iterates as
                                    // account, accountid, accounttype, gamecode, imei,
                                    // md5password, opsource, phonestate, redirecturl,
                                    // responsetype, scope, sign, state.
                                    public int compare(String obj1, String obj2) {
                                        // 升序排列
                                        return obj1.compareTo(obj2);
                                    }
                                });
                        // Puts may come in any order because the TreeMap re-sorts them. The sign
                        // entry is computed from the twelve entries put before it and stored last,
                        // so it is never part of its own input.
                        map.put("accountid", accountid);
                        // 设置邮箱
                        map.put("account", bindUserName);
                        // 设置密码
                        map.put("md5password", zytx_MD5Helper.getMD5(bindUserPwd));
                        // 设置游戏代码
                        map.put("gamecode", mgamecode);
                        // 设置验证类型
                        map.put("responsetype", "code");
                        // 设置引用状态字串
                        map.put("state", Zytx_android_Util.getUUID());
                        // 设置账户类型
                        map.put("accounttype", "3");
                        // 设置来源
                        map.put("opsource", opsource);
                        // Constant values sent unchanged with every bind request.
                        map.put("redirecturl", "oob");
                        map.put("scope", "basic");
                        // 设置手机状态
                        map.put("phonestate", mphonestate);
                        // 设置IMEI
                        map.put("imei", Zytx_android_Util.getIMEI(Zytx_jocBindActivity.this));
                        // 设置MD5签名
                        map.put("sign", zytx_Util_MD5.getMD5SignData(map, mappkey));
                        // 把请求参数转换成字符串形式
                        paraString = urlHelper.MapToString(map);
                        // 异步上传绑定信息
                        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                            // Runs off the UI thread with a new client per request; params[0] is
                            // the full URL plus query built on the click.
                            protected String doInBackground(String... params) {
                                //1.请求HttpClient工具
                                HttpClient httpClient = new DefaultHttpClient();
                                //2.请求方式
                                HttpGet httpGet = new HttpGet(params[0]);
                                // Stays null if execute or reading the body throws, and that null
                                // is what onPostExecute receives.
                                String responseString = null;
                                //执行请求
                                try {
                                    //第一步:执行请求
                                    HttpResponse httpResponse = httpClient
                                            .execute(httpGet);
                                    //第二步:获取结果
                                    responseString = EntityUtils
                                            .toString(httpResponse.getEntity(),
                                                    "UTF-8");
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Reached after success and after either caught exception, so the
                                // connections are released in every path.
                                httpClient.getConnectionManager().shutdown();
                                Log.i("zytx", "绑定信息" + responseString);
                                return responseString;
                            }

                            // Runs on the UI thread. A JSONException from parsing is shown as a
                            // network error and ends handling before any status check.
                            protected void onPostExecute(String result) {
                                // 声明zytx_CodeResult，用于处理json数据
                                zytx_CodeResult codeResult = new zytx_CodeResult();
                                try {
                                    // 把返回json数据转换对象
                                    codeResult = Zytx_JSONHelper
                                            .parseObject(result,
                                                    zytx_CodeResult.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplication(), "網路錯誤，請檢查網路設置", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // 获取msgCode，msgCode表示:操作信息，例：账号存在等
                                String msgCode = codeResult.getData()
                                        .getMsgCode();
                                // 获取status，status表示:返回码，例：1或0
                                int status = codeResult.getStatus();
                                // Status 1 is checked before msgCode, so a successful reply never
                                // shows the Account_Existed message.
                                if (status == 1) {
                                    //绑定成功，用绑定账号替换本地游客账号
                                    Toast.makeText(getApplication(),
                                            "綁定成功！", Toast.LENGTH_SHORT)
                                            .show();
                                    // Replaces the quick user's local record with the bound email
                                    // account, stored with the trimmed password as typed, not its
                                    // MD5. The screen then closes.
                                    userdbhelper.DeleteUser(accountid);
                                    userdbhelper.AddUser(bindUserName, bindUserPwd,
                                            0, 0);
                                    finish();
                                    return;
                                }
                                // Only Account_Existed gets a message; any other status that is
                                // not 1 leaves the screen open with no feedback.
                                if (msgCode.equals("Account_Existed")) {
                                    Toast.makeText(getApplication(),
                                            "此帳號已被綁定，不能再次綁定", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                // AsyncTask's own onPostExecute does nothing, so this call does
                                // not change the outcome.
                                super.onPostExecute(result);
                            }
                        };
                        // Sends Bind_URL + "?" + paraString; the log line below records only the
                        // base URL, not the parameters.
                        task.execute(Bind_URL + "?" + paraString);
                        Log.i("zytx", "绑定信息" + Bind_URL);
                    }
                }
            }
        });
        // 取消绑定
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without contacting the server or changing the local users.
                finish();
            }
        });
    }
}
