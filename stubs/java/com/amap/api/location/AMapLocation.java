// Stand-in for the AMap location SDK's AMapLocation, written for this project: an Android fix with error code 0.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return 0;
	}
}
