/*
 * Bean for one payment-method list entry: a numeric code, a display name and a price-range string,
 * each with getter and setter.
 */
package cn.ixleren.Result;

/**
 * 
 * @Description: 支付方式列表：返回信息主体
 */
public class zytx_PayMethodsResultData {
	private int Code;
	private String ShowName;
	private String PriceRange;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		this.Code = code;
	}

	public String getShowName() {
		return ShowName;
	}

	public void setShowName(String showName) {
		this.ShowName = showName;
	}

	public String getPriceRange() {
		return PriceRange;
	}

	public void setPriceRange(String priceRange) {
		this.PriceRange = priceRange;
	}
}
