/*
 * Signs in through a Google Plus GoogleApiClient, then sends the person's id and name to LOGIN_URL
 * to get a login code. The client connects in onStart and disconnects in onStop. A connection
 * failure that has a resolution is stored, and when the "logout" extra is "2" the account chooser
 * is launched; its result in onActivityResult triggers a reconnect. Once connected, "1" signs out,
 * and anything else reads the profile and passes it to GetCode, which builds a sorted, MD5-signed
 * query and sends it on an AsyncTask. A status of 1 hands the code on and closes both this screen
 * and the login menu.
 */
package cn.ixleren.google_wlhd_login;

import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixleren.Result.zytx_CodeResult;
import cn.ixleren.Result.zytx_CodeResultData;
import cn.ixleren.callback.OnFinishActivityCallback;
import cn.ixleren.wlhd.util.Zytx_JSONHelper;
import cn.ixleren.wlhd.util.Zytx_android_Util;
import cn.ixleren.wlhd.util.zytx_UrlHelper;
import cn.ixleren.wlhd.util.zytx_Util_MD5;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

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
 *
 *GoogleLoginActivity
 *
 **/
public class Zytx_Login_Google extends Zytx_BaseActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{

	/**
	 * True while the RC_SIGN_IN resolution is on screen; onConnectionFailed ignores failures while
	 * it is set, and onActivityResult clears it.
	 */
	private boolean mIntentInProgress;
	/**
	 * The two request codes keep GoogleLogin's chooser result apart from resolveSignInError's, so
	 * onActivityResult can treat each path differently.
	 */
	private int RESOLVE_CONNECTION_REQUEST_CODE = 11;
	private GoogleApiClient mGoogleApiClient;//google登陆入口
	private Boolean mSignInClicked = false;
	private int RC_SIGN_IN = 0;
	/**
	 * Only onConnectionFailed assigns this, so GoogleLogin checks it for null before use.
	 */
	private ConnectionResult mConnectionResult;//Google的链接数据结构
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	private String name;
	private Zytx_android_Util android_util = new Zytx_android_Util();
	private static OnFinishActivityCallback mFinishActivityCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Log.i("zytx", "Zytx_Login_Google|onCreate|谷歌登录初始化");
		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout", "activity_google"));
		
		ImageView infoOperatingIV = (ImageView)findViewById(Zytx_MResource.getIdByName(getApplication(), "id", "image_round"));

		// Spins the image one full turn per second around its centre and repeats indefinitely,
		// serving as a waiting indicator.
		RotateAnimation animation=new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 LinearInterpolator lin=new LinearInterpolator();
		 animation.setInterpolator(lin);
		 animation.setDuration(1000);
		 animation.setRepeatCount(Animation.INFINITE);
		 animation.setRepeatMode(Animation.RESTART);
		 infoOperatingIV.startAnimation(animation);
		 
		//检查Google Play Service是否可用（结果未使用）
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
       
        mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .build();
        

        // The caller must supply this extra, because onConnectionFailed and onConnected call
        // equals on it.
        name = getIntent().getStringExtra("logout");
        Log.i("zytx", "Zytx_Login_Google|onCreate|中"+name);
      
	}
	
	private int CANCLE_LOGIN = 99;
	private void logout()
    {
		   Log.i("zytx", "确定退出了begin");
		   Toast.makeText(getApplication(), "退出", Toast.LENGTH_LONG).show();
           // Sign-out only acts on a connected client; clearing the default account means a later
           // sign-in must pick an account again, and the client is then disconnected.
           if(mGoogleApiClient.isConnected()) {
        	   Log.i("sjj", "Zytx_Login_Google|logout确定退出了");
        	   
               mGoogleApiClient.clearDefaultAccountAndReconnect();
               mGoogleApiClient.disconnect();
           }
    }
	
	  @Override
	  protected void onStart() {
	    super.onStart();  
	    // Connecting on every start lets onConnected or onConnectionFailed drive the rest of the
	    // flow.
	    mGoogleApiClient.connect();
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();

	    if (mGoogleApiClient.isConnected()) {
	        mGoogleApiClient.disconnect();
	    }
	  }
	  private void resolveSignInError() {
		    if (mConnectionResult.hasResolution()) {
		    	 
		       // The flag is set before launching so that failures arriving meanwhile are ignored;
		       // if the launch throws, the flag is cleared and a fresh connect is attempted.
		       try {

		          mIntentInProgress = true;
		          Log.i("zytx", "Zytx_Login_Google|resolveSignInError|12");
		          mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
		          Log.i("zytx", "Zytx_Login_Google|resolveSignInError|13");
		        }
		        catch (IntentSender.SendIntentException e) {

		          Log.i("zytx", "Zytx_Login_Google|resolveSignInError|14");
		          mIntentInProgress = false;

		           mGoogleApiClient.connect();
		        }
		    }
	  }
	  @Override
	  public void onConnectionFailed(ConnectionResult result) {
		Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|1");
	    // While a resolution is already showing, new failures are dropped so that a second chooser
	    // is not stacked on top.
	    if (!mIntentInProgress) {

	    	Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|2");
	      if (result.hasResolution()) {

			  Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|3");
	          mConnectionResult = result;
	          // For "2" the stored resolution is started at once through GoogleLogin; the
	          // mSignInClicked branch below runs independently of this check.
	          if(name.equals("2"))
	          {
	        	  Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|4");
	           GoogleLogin();
	          }
	          if(mSignInClicked == null)
	          {

		          Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|5");
	          }
	          else{
	        	  if (mSignInClicked) {

	    		      Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|6");
                      resolveSignInError();
                  }  
	        	  
	        	  Log.i("zytx", "Zytx_Login_Google|onConnectionFailed|7");
	          }
	      } 
	      else {

	    	  // Without a resolution sign-in cannot continue, so the error code and message are
	    	  // shown and the screen closes.
	    	  Toast.makeText(this, "Connect Error!"+result.getErrorCode()+"|"+result.getErrorMessage(), Toast.LENGTH_LONG).show();
			   finish();   
	      }
	    }

	  }
	  private void GoogleLogin()
	  {

		  Log.i("zytx", "Zytx_Login_Google|GoogleLogin|1");
	    // Needs a resolvable failure already stored; before one arrives it only asks the user to
	    // wait.
	    if(mConnectionResult!=null&&mConnectionResult.hasResolution()){
	    	Log.i("zytx", "Zytx_Login_Google|GoogleLogin|2");			
	      try {
	   
	        mConnectionResult.startResolutionForResult(this, RESOLVE_CONNECTION_REQUEST_CODE);

	    	Log.i("zytx", "Zytx_Login_Google|GoogleLogin|3");
	      } catch (IntentSender.SendIntentException e) {

	    	Log.i("zytx", "Zytx_Login_Google|GoogleLogin|4");
	      }
	    }else{
	      Toast.makeText(this, "GoogleApiClient not connect, please wait...", Toast.LENGTH_LONG).show();
	    }
	  }

	 @Override
	 public void onConnected(Bundle bundle) {

		 Log.i("zytx", "Zytx_Login_Google|onConnected|1");
	    mSignInClicked = false;
	    // Sign-out waits until onConnected because logout does nothing on a disconnected client.
	    if(name.equals("1"))
	    {
	    	logout();  //注销要等连上之后
	    	return;
	    }
	    getProfileInformation();  //可以获取GoogleApiClient connection

	  }


	  private void getProfileInformation() { 
		 

		   Log.i("zytx", "Zytx_Login_Google|getProfileInformation|1");
	    
	    // When no current person is available, no code request is sent, and only the session id is
	    // logged.
	    if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

			   Log.i("zytx", "Zytx_Login_Google|getProfileInformation|2");
	      Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
	      String personId = currentPerson.getId(); 
	      String personName = currentPerson.getDisplayName();

		   Log.i("zytx", "Zytx_Login_Google|getProfileInformation|登录成功账户信息"+personId+"=="+personName);
		   GetCode(personId,personName);
	    }

	    Log.i("zytx", "Zytx_Login_Google|getProfileInformation|3|"+mGoogleApiClient.getSessionId());
	  }
	  
	  private void GetCode(String personId,String personName)
	  {
			// The ascending comparator makes getMD5SignData and MapToString see the keys in sorted
			// order, for example gamecode before imei before loginsource; "sign" is inserted only
			// after the signature is computed, so it is not part of the signed data.
			Map<String,String> param =new TreeMap<String ,String>(new Comparator<String>() {
				 public int compare(String obj1, String obj2) {
				// 升序排序
				  return obj1.compareTo(obj2);
				  }
				 });		
			param.put("tpaccountid", personId);
			param.put("tpname", Zytx_android_Util.getKysdBase64(personName));
			param.put("validatecode","0000");//密码
			param.put("loginsource","2");//用户来源      渠道默认值
			param.put("gamecode",mgamecode);//游戏编号
			
			param.put("responseType","code");
			// A fresh UUID is generated for each request as its state value.
			param.put("state", Zytx_android_Util.getUUID());
			param.put("redirectUrl", "oob");
			param.put("scope", "basic");
			param.put("phonestate", "basic");
			param.put("opsource", opsource);
			param.put("imei", Zytx_android_Util.getIMEI(getApplication()));
			String signdata  = zytx_Util_MD5.getMD5SignData(param,mappkey);
			param.put("sign", signdata);
			String paraString = urlHelper.MapToString(param);
		
			Log.i("zytx", "Zytx_Login_Google|00000001111111"+param.keySet());
			AsyncTask<String , Void , String> task = new AsyncTask<String, Void, String>() {

			  protected String doInBackground(String... params) 
			  {
				  Log.i("zytx", "Zytx_Login_Google|^^^^^^^^^"+LOGIN_URL);
				  // Runs off the main thread; on a protocol or IO error returnData stays null, the
				  // connection manager is still shut down, and null is returned.
				  HttpClient hc =  new DefaultHttpClient();
		             HttpGet hg = new HttpGet(params[0]);
		       
		                 HttpResponse hr = null;
		                 String returnData = null;
		                 try {
		                  hr = hc.execute(hg);
		                   returnData = EntityUtils.toString(hr.getEntity(), "UTF-8");
		                   } catch (ClientProtocolException e) {
		                   e.printStackTrace();
		                 } catch (IOException e) {
		                   e.printStackTrace();
		                }
		                 hc.getConnectionManager().shutdown();
		           
		                 Log.i("zytx", "Zytx_Login_Google"+returnData);
		          return returnData;
			  }
			  
			  protected void onPostExecute(String result)
			  {
				  
				  zytx_CodeResult codeResult = new zytx_CodeResult();
				  zytx_CodeResultData data;
				  try {
						// A parse failure shows a network-error toast and stops; otherwise a
						// status of 1 means the data carries a login code.
						codeResult= Zytx_JSONHelper.parseObject(result, zytx_CodeResult.class);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplication(),"网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
						return;
					}
				  if(codeResult.getStatus() == 1)
				  {
					  data = codeResult.getData();
					  String mycode = data.getCode();

					   Log.i("zytx", "Zytx_Login_Google|DDDDDDDDDDDD"+mycode);
					  // Hands the code, tagged 2, to the static response callback, then finishes
					  // the login menu through Wlhd_Login and closes this screen.
					  mZytx_ResponseDataToLogin.setZytx_ResponseDataToLogin(mycode, 2);
					  Zytx_Login.Wlhd_Login.finish();
					  finish();
					  return;
				  }		
				  
				  // For any other status, the message code selects a toast for the three known
				  // errors.
				  data = codeResult.getData();
				  String msgcode = data.getMsgCode();
				  if(msgcode.equals("Account_Not_Exist")) Toast.makeText(getApplication(),"账号不存在，请去注册！", Toast.LENGTH_SHORT).show();
				  else if(msgcode.equals("Account_Password_Error")) Toast.makeText(getApplication(),"账号密码错误！", Toast.LENGTH_SHORT).show();
				  else if(msgcode.equals("Network_Error")) Toast.makeText(getApplication(),"网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
				  else super.onPostExecute(result);
				  
			  }
			
			};
		    // Sends the signed parameters as a GET query string appended to LOGIN_URL.
		    task.execute(LOGIN_URL+"?"+paraString);
			
		    Log.i("zytx", "Zytx_Login_Google|denglu========="+ LOGIN_URL);
	  }


	  @Override
	  public void onConnectionSuspended(int i) {
		  
	    // A suspended connection is simply reopened.
	    mGoogleApiClient.connect();
	  }

	  @Override
	  protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
	    super.onActivityResult(requestCode, responseCode, intent);
	    // A cancelled RC_SIGN_IN result resets mSignInClicked; in either case the in-progress flag
	    // clears and the client reconnects unless a connect is already under way.
	    if (requestCode == RC_SIGN_IN) {
	        if (responseCode != RESULT_OK) {
	          mSignInClicked = false;
	        } 

	        mIntentInProgress = false; 

	        if (!mGoogleApiClient.isConnecting()) {
	          mGoogleApiClient.connect();
	        }
	     }
	    // Only an OK result from the chooser reconnects; a cancel leaves the client disconnected.
	    if (requestCode == RESOLVE_CONNECTION_REQUEST_CODE && responseCode == RESULT_OK
	    		&& !mGoogleApiClient.isConnecting()) {
	    	mGoogleApiClient.connect();  //选好账号后重新连接
	    }
	  }

	  private Handler handler = new Handler(){ 
			@Override
			 public void handleMessage(Message msg) { 
				// A message with arg1 equal to 0 shows a success toast and closes the screen;
				// other values do nothing.
				if(msg.arg1 == 0)
					{	
						Toast.makeText(getApplication(), "登录认证成功，请登录!", Toast.LENGTH_LONG).show();
						finish();
					}
			  }  
			}; 
}
