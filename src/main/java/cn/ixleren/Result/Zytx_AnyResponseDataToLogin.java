/*
 * Callback contract that hands its implementer one JSON string.
 */
package cn.ixleren.result;

/*sdk结果返回*/
public interface Zytx_AnyResponseDataToLogin {
	public void SetZytx_AnyResponseDataToLogin(String jsonData);
}
