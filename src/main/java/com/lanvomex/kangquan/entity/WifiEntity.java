package com.lanvomex.kangquan.entity;

/**
 * One access point from the module's scan (0x8004): its SSID and signal 0..100.
 */
public class WifiEntity {
	private String sid;
	/**
	 * Stored as given; the 0..100 range is not enforced here.
	 */
	private int singal;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getSingal() {
		return singal;
	}

	public void setSingal(int singal) {
		this.singal = singal;
	}
}
