/*
 * Callback receiving a result type and user info.
 */
package cn.ixleren.anyinterface;

import cn.ixleren.bean.Zytx_AnyUserInfo;

/**
 * Zytx_AnySDKListener:返回给游戏结果的接口
 */
public interface Zytx_AnySDKListener {
	public void onCallBack(int type, Zytx_AnyUserInfo userinfo);
}
