/*
 * Callback run with a state code when a payment ends or is left.
 */
package cn.ixleren.wlhd.util;

public interface Zytx_ResponseDataToPay {
	//支付管理接口
		//当支付和退出支付比方式时执行此接口
	public void setzytx_ResponseDataToPay(int state );
}
