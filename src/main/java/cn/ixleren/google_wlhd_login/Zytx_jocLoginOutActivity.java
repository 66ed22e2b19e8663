/*
 * Shows an exit dialog that can't be dismissed by touching outside. Confirming clears any
 * quick-login user from the local store, reports 1 to the listener set through setListener, and
 * closes the dialog; cancel only closes it.
 */
package cn.ixleren.google_wlhd_login;

import android.os.Bundle;
import android.view.View;

import cn.ixleren.sdkinterface.Zytx_SDKListener;
import cn.ixleren.wlhd.util.Zytx_DBHelper;
import cn.ixleren.wlhd.util.zytx_UrlHelper;

public class Zytx_jocLoginOutActivity extends Zytx_BaseActivity {
	zytx_UrlHelper urlHelper = new zytx_UrlHelper();
	String paraString = "";
	private static Zytx_jocLoginOutActivity zytxsdk;
	/**
	 * Static, so the listener set through any instance is the one every instance calls.
	 */
	public static Zytx_SDKListener mSDKlistener;
	private String[] userinfo;
	public Zytx_DBHelper userdbhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContext = this;

		// 打开数据库
		userdbhelper = Zytx_DBHelper.getInstance(mContext);

		setContentView(Zytx_MResource.getIdByName(getApplication(), "layout",
				"zytx_dialog_exit"));
		setFinishOnTouchOutside(false);
	}

	public static Zytx_jocLoginOutActivity getInstance() {
		if (zytxsdk == null) {
			zytxsdk = new Zytx_jocLoginOutActivity();
		}
		return zytxsdk;
	}

	public void setListener(Zytx_SDKListener listener) {
		Zytx_jocLoginOutActivity.mSDKlistener = listener;

	}

	// 确定按钮事件的处理方法
	public void quite_yes_click(View button) {

		// 清除快速注册用户的信息
		String[] userinfo = userdbhelper.GetLastUser();
		// With no saved user, nothing happens and the dialog stays open. mSDKlistener must be set
		// before a confirm when a saved user exists.
		if (userinfo != null) {
			if (userdbhelper.HasQuickUser()) {
				userdbhelper.DeleteQuickUser();
			}
			mSDKlistener.onCallBack(1);
			finish();
		}

	}

	// 取消按钮事件的处理方法
	public void quite_qx_click(View button) {
		finish();
	}

}
