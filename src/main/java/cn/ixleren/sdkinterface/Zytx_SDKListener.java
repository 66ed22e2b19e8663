/*
 * Callback contract that reports one integer result code.
 */
package cn.ixleren.sdkinterface;

/*sdk回调数据处理*/
public interface Zytx_SDKListener {
    public void onCallBack(int resultCode);
}
