/*
 * Holds one saved purchase row: its state, the store's purchase data and signature, order number,
 * user id, game code and sign. Only the purchase data, signature and user id have getters, so the
 * other fields can be set but not read back through this class.
 */
package ralriVan;

/* 未消耗订单 */
public class zytx_bean {
	private String state;
	private String purchasedata;
	private String datasingature;
	private String rechargeorderno;
	private String userid;
	private String gamecode;
	private String sign;

	public void setState(String state) {
		this.state = state;
	}

	public String getPurchasedata() {
		return purchasedata;
	}

	public void setPurchasedata(String purchasedata) {
		this.purchasedata = purchasedata;
	}

	public String getDatasingature() {
		return datasingature;
	}

	public void setDatasingature(String datasingature) {
		this.datasingature = datasingature;
	}

	public void setRechargeorderno(String rechargeorderno) {
		this.rechargeorderno = rechargeorderno;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
