// Stand-in for the AMap search SDK's DrivePath, written for this project: a straight line from start to end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {

	private final float distance;
	private final List<LatLonPoint> polyline;

	DrivePath(float distance, List<LatLonPoint> polyline) {
		this.distance = distance;
		this.polyline = polyline;
	}

	public float getDistance() {
		return distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
