// Stand-in for the AMap location SDK's AMapLocation, written for this project: an Android fix with error code 0,
// in GCJ-02 inside China (WGS-84 outside), as AMap hands out, converted by the app's own PositionUtil.
package com.amap.api.location;

import android.location.Location;

import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.PositionUtil;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
		Gps gcj = PositionUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
		setLatitude(gcj.getWgLat());
		setLongitude(gcj.getWgLon());
	}

	public int getErrorCode() {
		return 0;
	}
}
