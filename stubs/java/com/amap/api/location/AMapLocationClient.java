// Stand-in for the AMap location SDK's AMapLocationClient, written for this project: hands on the GPS fixes of Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {

	private final LocationManager manager;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final LocationListener gps = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		// Only option.interval is read, and fixes come from the GPS provider alone, unlike the
		// SDK, whose high-accuracy mode also uses network positioning.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gps, Looper.getMainLooper());
	}

	public void stopLocation() {
		manager.removeUpdates(gps);
	}

	public void onDestroy() {
		stopLocation();
	}
}
