// Stand-in for the AMap search SDK's RegeocodeQuery, written for this project.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;
	final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String type) {
		this.point = point;
		this.radius = radius;
	}
}
