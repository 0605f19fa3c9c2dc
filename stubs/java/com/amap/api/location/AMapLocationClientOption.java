// Stand-in for the AMap location SDK's AMapLocationClientOption, written for this project: only the interval is used.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	long interval = 2000;

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean enable) {
		return this;
	}

	public AMapLocationClientOption setSensorEnable(boolean enable) {
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean enable) {
		return this;
	}
}
