/*
 * Callback run when an account logs in or out, given the username and a state code.
 */
package cn.ixleren.wlhd.util;

public interface Zytx_ResponseDataToLogin {
	//登陆管理接口
		//登陆或退出账号时执行此接口
	public void setZytx_ResponseDataToLogin(String username, int state);
}
