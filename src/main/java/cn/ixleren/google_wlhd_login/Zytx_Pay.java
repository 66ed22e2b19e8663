/*
 * Runs an in-app purchase from start to finish as an activity, with a spinning indicator shown
 * while it works. On create it sets up the billing helper and queries owned purchases. Each
 * unconsumed purchase is a missed order: the pay order number in its developer payload finds a
 * local order row, and the purchase is verified again or consumed. With no owned purchases it asks
 * the billing server for a pay order number, stores a blank order row and launches the purchase
 * flow. A completed purchase goes to receipt verification, then to the game notify request, then
 * is consumed; the static order fields and mResponseDataToPay callback must be set before the
 * activity starts.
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

import cn.ixleren.wlhd.util.Zytx_JSONHelper;
import cn.ixleren.Result.zytx_CodeResult;
import cn.ixleren.wlhd.util.ZytxAnySDKExeUri;
import cn.ixleren.wlhd.util.zytx_Util_MD5;
import cn.ixleren.wlhd.util.Zytx_ResponseDataToPay;
import cn.ixleren.wlhd.util.Zytx_android_Util;
import cn.ixleren.wlhd.util.zytx_UrlHelper;

import com.example.android.util.IabHelper;
import com.example.android.util.IabResult;
import com.example.android.util.Inventory;
import com.example.android.util.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ralriVan.Zytx_DBOrderNoHelper;
import ralriVan.zytx_bean;

/** ZYTX PAY */
public class Zytx_Pay extends Zytx_BaseActivity {

	/**
	 * Passed to launchPurchaseFlow; IabHelper uses it to match the returning result in
	 * handleActivityResult.
	 */
	static final int RC_REQUEST = 10001; // 支付请求码
	static final int TANK_MAX = 4;

	private boolean mIsPremium = false;
	private boolean mSubscribedToInfiniteGas = false;
	private boolean iap_is_ok = false;

	IabHelper mHelper;
	/**
	 * Set by GooglePay only when the order request returns status 1; the purchase listener then
	 * passes it to verification.
	 */
	String payOrderNo = "";
	/**
	 * Filled from intent extras in onActivityResult, before the purchase listener reads it.
	 */
	String purchaseData = "";
	String dataSignature = "";
	zytx_UrlHelper urlhelper = new zytx_UrlHelper();
	Purchase paypurchase;
	private ZytxAnySDKExeUri exeUri;
	public ZytxAnySDKExeUri.ZytxAnySDKHttpConnectionCallback loginCallback;
	/**
	 * PAYSUCESS and PAYCANCEL are the codes handed to mResponseDataToPay.
	 */
	private int i = 1;
	private int PAYSUCESS = 1;
	private int PAYCANCEL = 0;

	/**
	 * Handles the inventory query started after setup, either recovering owned purchases or
	 * starting a new order when there are none.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.i("demo", "不清楚" + mHelper + "===" + result);
			Log.i("demo", "mUserId=" + mUserId);
			Log.i("demo", "mProductId=" + mProductId);
			Log.i("demo", "mproductName=" + mproductName);
			Log.i("demo", "mAmount" + mAmount);
			// On failure nothing further runs, so no order is requested and the activity stays
			// open.
			if (mHelper == null || result.isFailure())
				return;
			Log.i("demo", "漏单查询" + inv);
			if (inv != null) {
				List<Purchase> somePurchase = inv.getAllPurchases();
				if (somePurchase.size() > 0) {
					for (int i = 0; i < somePurchase.size(); i++) {
						Log.i("demo", "漏单查询结果");
						// The payload is Val from GooglePay, "amount|payOrderNo", so index 1 is
						// the pay order number: "6.99|P123" gives "P123".
						String missOrderNo = somePurchase.get(i)
								.getDeveloperPayload().split("\\|")[1];
						Log.i("demo", "missOrderNo:" + missOrderNo);
						zytx_bean bean = orderdbHelper.GetOrder(missOrderNo);
						Log.i("demo", "有未验证成功的查询结果===2==" + somePurchase.get(i).getDeveloperPayload().split("\\|")[1]+"==========111===="+bean);
						if (bean != null) {
							// For a found row, consumption starts at once; its listener deletes
							// the row, reports the result and finishes the activity.
							mHelper.consumeAsync(somePurchase.get(i),
									mConsumeFinishedListener);
							Log.i("demo","getPurchasedata="+bean.getPurchasedata());
							Log.i("demo", "getDatasingature="+bean.getDatasingature());
							Log.i("demo", "missOrderNo="+missOrderNo);
							Log.i("demo", "getUserid="+bean.getUserid());
							
							// Verification runs only when the row holds both non-empty purchase
							// data and signature, as written by verifyPayResult; blank rows from
							// GooglePay go to the else branch.
							if (bean.getPurchasedata() != null && bean.getDatasingature() != null && bean.getDatasingature()!="" && bean.getPurchasedata()!="") {
								verifyPayResult(bean.getPurchasedata(),
										bean.getDatasingature(), missOrderNo,
										bean.getUserid(),
										somePurchase.get(i));
							}else{
								mHelper.consumeAsync(somePurchase.get(i),
										mConsumeFinishedListener);
							}	
						} else {
							Log.i("demo", "有未验证成功的查询结果===4==");
							// No local row: the server is asked to verify with empty receipt data
							// and the current static user id.
							verifyPayResult("", "", missOrderNo, mUserId,
									somePurchase.get(i));
						}
						Log.i("demo", "有未验证成功的查询结果===3==");
					}
				} else {
					Log.i("demo", "有未验证成功的查询结果===5==");
					// No owned purchases, so a new pay order is requested from the static fields
					// set by setZytx_PayData.
					GooglePay(mgamecode, mgameoederno, mUserId,
							mServercode, mProductId, mProductdata, mproductName,
							mAmount);
				}
			}
		}
	};
	private String Val = "";// 商品价格与SDK订单号拼接存进去Val
	
	/**
	 * A failed or cancelled purchase finishes the activity without calling mResponseDataToPay; a
	 * successful one is verified with the receipt data captured in onActivityResult.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i("demo", "Purchase finished: " + result
					+ ", purchase: " + purchase);

			if (result.isFailure()) {
				finish();
				return;
			} else {
				Log.i("demo", "Purchase successful.");
				verifyPayResult(purchaseData, dataSignature, payOrderNo,
						mUserId, purchase);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are looked up by name at runtime through Zytx_MResource.
		setContentView(Zytx_MResource.getIdByName(
				getApplication(), "layout", "pay_main"));
		ImageView infoOperatingIV = (ImageView) findViewById(Zytx_MResource.getIdByName(
				getApplication(), "id", "image_round"));
		// Rotates the image about its own centre, one turn per second, repeating for as long as
		// the activity runs.
		RotateAnimation anim = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 创建旋转动画
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);// 设置插入器
		anim.setDuration(1000);// 设置动画执行时间
		anim.setRepeatCount(Animation.INFINITE);// 设置动画重复次数
		anim.setRepeatMode(Animation.RESTART);// 设置重复模式
		infoOperatingIV.startAnimation(anim);// 开始动画
		// Must be set before initGoogle, because the inventory and consume listeners read and
		// write order rows through it.
		orderdbHelper = Zytx_DBOrderNoHelper.getInstance(getApplication());// 获取数据库单例

		initGoogle();
	}

	private void initGoogle() {
		Log.i("demo", "谷歌支付初始化");
		mHelper = new IabHelper(this);
		mHelper.enableDebugLogging(true);

		// Setup is asynchronous; only on success is iap_is_ok set and the inventory queried,
		// otherwise the activity just waits.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					Log.i("demo", "初始化失败" + result);
					return;
				} else if (mHelper == null) {
					Log.i("demo", "初始化失败" + mHelper);
					return;
				} else {
					iap_is_ok = true;// 标记初始化完成

					Log.i("demo", "初始化google" + result);
					Log.i("demo", "初始化google1111" + iap_is_ok);
				}

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("demo", "支付payact onActivityResult " + data.toString());
		// Read before handleActivityResult so the fields are already set when it calls the
		// purchase listener.
		purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Log.i("demo", "google支付获取参数签名" + purchaseData + "=dataSignature==="
				+ dataSignature);

		// Results IabHelper does not claim are passed to the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reports a verified purchase to the game notify endpoint with a signed GET; the purchase is
	 * consumed only when the reply's IsSuccess is "true", otherwise the activity finishes.
	 */
	public void postToServer(String payOrderNO, String gameOrderNO,
			String amount, String gameCode, String userID, String serverCode,
			String productID, String productData, Purchase purchase) {
		Log.i("demo", "postToServer开始提交");
		final Purchase purchase2 = purchase;
		// Keys stay in ascending string order, for example amount, gamecode, gameorderno, so the
		// signature and the query string see the parameters in the same order.
		Map<String, String> postMap = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});

		// Seconds since the epoch, used for both the creation and notify times.
		Long orderTime = System.currentTimeMillis() / 1000; // 时间
		postMap.put("payorderno", payOrderNO);// 支付订单号
		postMap.put("gameorderno", gameOrderNO);// 游戏订单号
		postMap.put("ordercreatetime", orderTime.toString());// 订单创建时间
		postMap.put("notifytime", orderTime.toString());// 异步回调时间
		postMap.put("amount", amount);// 订单金额
		postMap.put("gamecode", gameCode);// 游戏代码
		postMap.put("userid", userID);// 用户ID
		postMap.put("servercode", serverCode);// 区号
		postMap.put("productid", productID);// 产品ID
		postMap.put("productdata", productData);// 商品自定义数据
		postMap.put("rechargetype", "6");// 充值方式
		// The signature covers every entry added above with mappkey, and is then stored in the
		// same map under "sign".
		postMap.put("sign", zytx_Util_MD5.getMD5SignData(postMap, mappkey));// 签名MD5加密

		String actionUrl = "http://notify.example/game/pay";

		String mstring = urlhelper.MapToString(postMap);
		Log.i("demo", "postToServer提交到服务端接口URL:" + actionUrl + "?" + mstring);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entity : postMap.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(entity.getKey(), entity
					.getValue()));
		}
		// The request runs on a background thread and its reply is handled in onPostExecute on the
		// UI thread.
		AsyncTask<String, Void, String> callback = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(arg0[0]);
				Log.i("demo", "postToServer--arg0[0]:" + arg0[0]);
				// Stays null when the request throws, and is returned as null.
				String content = null;
				try {
					HttpResponse response = client.execute(httpget);
					content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("demo", "postToServer--content:" + content);
				return content;
			};

			protected void onPostExecute(String result) {
				Log.i("demo", "postToServer--onPostExecute--result:" + result);
				try {
					// A reply that is not JSON is caught below and logged, with no consume and no
					// finish.
					JSONObject json = new JSONObject(result); // 转换json对象
					if ("true".equals(json.getString("IsSuccess"))) {
						Log.i("demo", "postToServer--IsSuccess:"
								+ json.getString("IsSuccess"));
						// purchase2 is the final copy of the purchase that this callback can
						// reach.
						mHelper.consumeAsync(purchase2, mConsumeFinishedListener);
					}else{
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			};
		};
		callback.execute((actionUrl + "?" + mstring));

	}

	/**
	 * Sends the receipt to the server for verification and records it locally first, so a later
	 * inventory query can retry with the stored data.
	 */
	public void verifyPayResult(String purchaseData, String dataSignature,
			String payOrderNo, String userid, Purchase purchase) {
		Log.i("demo", "开始验签");
		Map<String, String> postMap = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
		// A fresh random value for each request, included in the signed parameters.
		postMap.put("state", Zytx_android_Util.getUUID());
		postMap.put("purchasedata", Zytx_android_Util.getKysdBase64(purchaseData));
		postMap.put("datasignature", dataSignature);
		postMap.put("rechargeorderno", payOrderNo);
		postMap.put("userid", userid);
		postMap.put("gamecode", mgamecode);
		postMap.put("sign", zytx_Util_MD5.getMD5SignData(postMap, mappkey));
		String actionUrl = "http://billing.example/google/VerifyReceipt";
		Log.i("demo", "google支付post参数URL" + actionUrl + "?" + postMap);

		// Stores the receipt under the pay order number; GetOrder in the inventory listener later
		// finds it by that number.
		orderdbHelper.AddOrderNo(Zytx_android_Util.getUUID(), purchaseData, dataSignature, payOrderNo, userid, mgamecode,
				zytx_Util_MD5.getMD5SignData(postMap, mappkey));
		zytx_bean gorder =orderdbHelper.GetOrder(payOrderNo);
		Log.i("demo", "插入即使查询"+gorder);
		// Asynchronous POST; the callback below receives the reply body as a string.
		exeUri = new ZytxAnySDKExeUri();
		// 异步调用接口
		exeUri.asyncConnect(actionUrl, postMap, ZytxAnySDKExeUri.HttpMethod.POST,
				new ZytxAnySDKExeUri.ZytxAnySDKHttpConnectionCallback() {
					public void execute(String data) {
						Log.i("demo", "google支付post参数response" + data);
						zytx_CodeResult status = new zytx_CodeResult();
						try {
							status = Zytx_JSONHelper.parseObject(data,
									zytx_CodeResult.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (data == null) {
							finish();
						}
						Log.i("demo", "请求验签结果response:" + data);
						// Status 1 goes on to the notify request, status 0 reports a cancel and
						// finishes, and any other value leaves the activity open.
						int result = status.getStatus();
						if (result == 1) {
							Log.i("demo", "请求验签结果status=" + result
									+ "|mgameoederno=" + mgameoederno);
							// Order details come from the static fields of the current order, not
							// from the stored row.
							postToServer(payOrderNo, mgameoederno, mAmount,
									mgamecode, mUserId, mServercode, mProductId,
									mProductdata, purchase);
							
						} else if (result == 0) {
							//回调
                            mResponseDataToPay.setzytx_ResponseDataToPay(PAYCANCEL);
							finish();
						}
					}
				});
	}

	/**
	 * Requests a pay order number from the server and, on status 1, launches the purchase flow
	 * with it; the parameters shadow the static fields of the same names.
	 */
	private void GooglePay(String mgamecode, String mgameoederno,
			String mUserId, String mServercode, final String mProductId,
			String mProductdata, String mproductName, final String mAmount) {

		Map<String, String> postMap = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});

		Log.i("demo", "支付啊" + iap_is_ok);

		postMap.put("state", Zytx_android_Util.getUUID());
		// Order source "1" and pay method "6" are fixed values sent with each request.
		postMap.put("ordersource", "1");// 订单来源
		postMap.put("paymethodcode", "6");// 支付方式代码
		postMap.put("gameorderno", mgameoederno);// 游戏订单号，
		postMap.put("userid", mUserId);// 用户ID
		postMap.put("gamecode", mgamecode);// 游戏代码(游戏唯一标识)
		postMap.put("servercode", mServercode);// 区服代码
		postMap.put("productid", mProductId);// 商品编码
		postMap.put("productdata", Zytx_android_Util.getKysdBase64(mProductdata));// 商品自定义数据
		postMap.put("amount", mAmount);
		postMap.put("sign", zytx_Util_MD5.getMD5SignData(postMap, mappkey));// 签名MD5加密

		String mstring = urlhelper.MapToString(postMap);
		String actionUrl = "http://billing.example/order/GetPayOrder";
		Log.i("demo", "订单接口sdkpay--" + actionUrl + "?" + mstring);

		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... arg0) {
				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(arg0[0]);
				String content = null;
				try {
					HttpResponse response = client.execute(httpget);
					content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("demo", "获取SDK订单结果" + content);
				// A failed request finishes the activity, and null is still passed to
				// onPostExecute.
				if (content == null) {
					Log.i("demo", "获取SDK订单结果content为null--" + content);
					finish();
				}

				return content;
			};

			@Override
			protected void onPostExecute(String result) {
				zytx_CodeResult oderResult = new zytx_CodeResult();
				try {
					oderResult = Zytx_JSONHelper.parseObject(result,
							zytx_CodeResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Status and message code both come from the parsed data object.
				int code = oderResult.getStatus();
				String msgCode = oderResult.getData().getMsgCode();

				if (code == 1) {
					payOrderNo = oderResult.getData().getOrderNo();// 获取支付订单号

					// The developer payload that later lets a recovered purchase be matched:
					// amount "6.99" and order "P123" give "6.99|P123".
					Val = mAmount + "|" + payOrderNo;// 订单价格与SDK订单号拼接

					Log.i("demo", "获取到SDK订单后的拼接信息" + Val + "商品ID===" + mProductId);

					// A blank row marks the order as pending before the purchase; verifyPayResult
					// later adds the receipt data.
					orderdbHelper
							.AddOrderNo(Zytx_android_Util.getUUID(), "", "", payOrderNo, mUserId, mgamecode, "");

					// Opens the purchase screen; its result arrives in onActivityResult under
					// RC_REQUEST.
					mHelper.launchPurchaseFlow(Zytx_Pay.this, mProductId,
							RC_REQUEST, mPurchaseFinishedListener, Val);
				}

				// Checked apart from the status, so a missing user shows a toast and closes the
				// activity.
				if (msgCode.equals("UserId_NotExist")) {
					Toast.makeText(getApplication(), "UserId_NotExist", Toast.LENGTH_LONG).show();
					finish();
				}
				super.onPostExecute(result);
			}
		};
		task.execute(actionUrl + "?" + mstring);

		Log.i("lgs", "http://billing.example/order/GetPayOrder");
		Log.i("demo", actionUrl + "?" + mstring);

	}

	// 消耗接口
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Ends every consume: success deletes the order row by the payload's pay order number and
		// reports PAYSUCESS, failure reports PAYCANCEL, and both finish the activity.
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i("demo", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			// 消耗成功处理
			if (result.isSuccess()) {
				Log.i("zytx", "消耗成功？？");
				orderdbHelper.DeleteOrderNo(purchase.getDeveloperPayload()
						.split("\\|")[1]);
				
				// Reads the row back only to log whether it was deleted.
				zytx_bean gorder =orderdbHelper.GetOrder(purchase.getDeveloperPayload()
					.split("\\|")[1]);
				Log.i("demo", "查询是否删除成功===000=="+gorder);
				
				mResponseDataToPay.setzytx_ResponseDataToPay(PAYSUCESS);
				finish();
			} else {
				// handle error
				mResponseDataToPay.setzytx_ResponseDataToPay(PAYCANCEL);
				
				finish();
			}
		}
	};

	/**
	 * Static, so it is shared by every instance and set before the activity exists.
	 */
	public static Zytx_ResponseDataToPay mResponseDataToPay;

	public Zytx_DBOrderNoHelper orderdbHelper;

	/**
	 * Stores the order details and result callback in static fields that the listeners and
	 * GooglePay read after the activity starts.
	 */
	public static void setZytx_PayData(String gamecode, String gameorderno,
			String userid, String servercode, String productid,
			String productdata, String productName, String amount,
			Zytx_ResponseDataToPay mResponseDataToPay1) {

		Log.i("demo", "有未验证成功的查询结果===6==|" + gameorderno);
		mgamecode = gamecode;
		mgameoederno = gameorderno;
		mUserId = userid;
		mServercode = servercode;
		mProductId = productid;
		mProductdata = productdata;
		mproductName = productName;
		mAmount = amount;
		mResponseDataToPay = mResponseDataToPay1;
	}

	/**
	 * Replaces only the result callback; the order fields are left as they are.
	 */
	public static void setzytx_ResponseDataToPay(int code,
			Zytx_ResponseDataToPay responseDataToPay) {

		mResponseDataToPay = responseDataToPay;
		Log.i("zytx", "支付topay" + mResponseDataToPay);

	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}

}
