/*
 * Holds one Wi-Fi record as four strings (id, SSID, MAC address and signal strength), filled
 * either through the full constructor or through the no-argument constructor and setters.
 */
package com.sollenia.cellmap.sydedex;

public class WifiInfo {

	private String id;
	private String ssid;
	private String mac_address;
	/**
	 * Kept as text, so callers must parse it before comparing strengths numerically.
	 */
	private String signal_strength;
	

	/**
	 * Leaves every field null until the setters run.
	 */
	public WifiInfo() {
		
	}
	public WifiInfo(String _id, String _ssid, String _mac_address, String _signal_strength) {
		super();
		this.id = _id;
		this.ssid = _ssid;
		this.mac_address = _mac_address;
		this.signal_strength = _signal_strength;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getssid() {
		return ssid;
	}

	public void setssid(String _ssid) {
		this.ssid = _ssid;
	}
	
	public String getmac_address() {
		return mac_address;
	}
	
	public void setmac_address(String _mac_address) {
		this.mac_address = _mac_address;
	}
	
	public String getsignal_strength() {
		return signal_strength;
	}
	
	public void setsignal_strength(String _signal_strength) {
		this.signal_strength = _signal_strength;
	}
	
}
