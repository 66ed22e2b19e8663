/*
 * Holds a server reply's status and data body; with no setters, only reflection, such as a Gson
 * parse, can fill these fields.
 */
package cn.ixleren.Result;

/* 服务器返回结果：Status 与 Data */
public class zytx_CodeResult {
	private int Status;
	private zytx_CodeResultData Data;

	public int getStatus() {
		return Status;
	}

	public zytx_CodeResultData getData() {
		return Data;
	}
}
