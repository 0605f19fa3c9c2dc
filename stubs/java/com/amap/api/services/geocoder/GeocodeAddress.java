// Stand-in for the AMap search SDK's GeocodeAddress, written for this project.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final String address;
	private final LatLonPoint point;

	GeocodeAddress(String address, LatLonPoint point) {
		this.address = address;
		this.point = point;
	}

	public String getFormatAddress() {
		return address;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
