/*
 * Carries the data body of a server reply as four strings that can only be read through getters;
 * no setter or constructor sets them.
 */
package cn.ixleren.Result;

/* 服务器返回结果的数据主体 */
public class zytx_CodeResultData {
	private String Code;
	private String MsgCode;
	private String TmpUserName;
	private String OrderNo;

	public String getCode() {
		return Code;
	}

	public String getMsgCode() {
		return MsgCode;
	}

	public String getTmpUserName() {
		return TmpUserName;
	}

	public String getOrderNo() {
		return OrderNo;
	}
}
