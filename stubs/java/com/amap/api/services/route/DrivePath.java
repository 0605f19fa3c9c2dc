// Stand-in for the AMap search SDK's DrivePath, written for this project: a straight line from start to end.
package com.amap.api.services.route;

public class DrivePath {

	private final float distance;

	DrivePath(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
