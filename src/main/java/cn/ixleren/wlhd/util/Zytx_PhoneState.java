/*
 * Collects device details through setters only; there are no getters, so the values leave only
 * through a reflection-based JSON serializer. With a serializer such as Gson, each field name as
 * spelled here becomes a JSON key, so renaming a field changes the uploaded data.
 */
package cn.ixleren.wlhd.util;

/* 手机资料，转成 json 后上传 */
public class Zytx_PhoneState {
	private String imei;
	private String iesi;
	private String mac;
	private String phoneType;
	private String ram_max;
	/**
	 * Screen size is stored as ints, while the memory and cpu values are stored as strings.
	 */
	private int screenWidth;
	private int screenHight;
	private String cpu_max;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIesi(String iesi) {
		this.iesi = iesi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setRam_max(String ram_max) {
		this.ram_max = ram_max;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHight(int screenHight) {
		this.screenHight = screenHight;
	}

	public void setCpu_max(String cpu_max) {
		this.cpu_max = cpu_max;
	}
}
