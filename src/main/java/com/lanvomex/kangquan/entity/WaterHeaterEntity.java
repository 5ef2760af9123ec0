/*
 * Mutable record of one water heater in the heater list, filled field by field through setters.
 * UdpClient.merge looks entries up by MAC, sets ip, version and localOp, and names any heater it
 * adds after its MAC.
 */
package com.lanvomex.kangquan.entity;

/**
 * One heater of the list: the server's bound heaters (104) and the heaters that answer the LAN
 * search. localOp is set by the search when the heater answers on this LAN.
 */
public class WaterHeaterEntity {
	private int id;
	private String name;
	private String mac;
	private String ip;
	private String version;
	private long time;
	private String timeStr;
	private int type;
	private boolean banding;
	private boolean connected;
	private boolean localOp;
	/**
	 * Starts at -1 and stays there until setPos is called.
	 */
	private int pos = -1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}


	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Reads the banding flag that setBanding writes.
	 */
	public boolean isBandding() {
		return banding;
	}

	public void setBanding(boolean banding) {
		this.banding = banding;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isLocalOp() {
		return localOp;
	}

	public void setLocalOp(boolean localOp) {
		this.localOp = localOp;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
