/*
 * Callback that hands back a string of data when the exit flow finishes.
 */
package cn.ixleren.wlhd.util;

public interface Zytx_ResponseDataToExit {
	//退出管理接口
		public void setResponseDataToExit(String data);
}
