package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Starts a Wi-Fi scan and keeps the networks the device sees. Their MACs go to the application
 * (GlobalDeclare.setMacList), separated by commas.
 */
public class WifiManagerClass {

	private List<ScanResult> wifiList;

	public WifiManagerClass(Activity activity) {
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
		wifiList = wifiManager.getScanResults();
		StringBuilder macs = new StringBuilder();
		for (ScanResult result : wifiList) {
			if (macs.length() > 0) {
				macs.append(",");
			}
			macs.append(result.BSSID);
		}
		((GlobalDeclare) activity.getApplication()).setMacList(macs.toString());
	}

	public List<ScanResult> getWifiList() {
		return wifiList;
	}
}
