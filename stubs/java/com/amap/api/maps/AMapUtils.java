// Stand-in for the AMap 3D map SDK class AMapUtils, written for this project.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {

	// Great-circle distance in metres (haversine, mean earth radius).
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return (float) (2 * 6371008.8 * Math.asin(Math.sqrt(h)));
	}
}
