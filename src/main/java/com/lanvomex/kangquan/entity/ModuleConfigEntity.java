package com.lanvomex.kangquan.entity;

/**
 * The Wi-Fi module's configuration as read by 0x02 (ModuleUtil.parseConfig); writeConfig sends
 * the AP fields and the domain back with the new station SSID and key.
 */
public class ModuleConfigEntity {
	/**
	 * uapSsid, uapKey and domain have getters because writeConfig sends them back as read.
	 */
	private String uapSsid;
	private String uapKey;
	/**
	 * The station, port and network fields have setters only, so parseConfig can store them but
	 * nothing reads them back through this class.
	 */
	private String staSsid;
	private String stakey;
	private String domain;
	private String domainPort;
	private String ip;
	private String gateWay;
	private String dns;
	private String mac;

	public String getUapSsid() {
		return uapSsid;
	}

	public void setUapSsid(String uapSsid) {
		this.uapSsid = uapSsid;
	}

	public String getUapKey() {
		return uapKey;
	}

	public void setUapKey(String uapKey) {
		this.uapKey = uapKey;
	}

	public void setStaSsid(String staSsid) {
		this.staSsid = staSsid;
	}

	public void setStakey(String stakey) {
		this.stakey = stakey;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setDomainPort(String domainPort) {
		this.domainPort = domainPort;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setGateWay(String gateWay) {
		this.gateWay = gateWay;
	}

	public void setDns(String dns) {
		this.dns = dns;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
