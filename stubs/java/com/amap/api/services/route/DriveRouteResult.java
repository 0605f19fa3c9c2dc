// Stand-in for the AMap search SDK's DriveRouteResult, written for this project.
package com.amap.api.services.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriveRouteResult {

	private final LatLonPoint start;
	private final LatLonPoint target;
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint start, LatLonPoint target) {
		this.start = start;
		this.target = target;
		// The distance is straight-line metres, whereas SDK drive paths follow roads and carry
		// steps and duration.
		paths = Collections.singletonList(new DrivePath(AMapUtils.calculateLineDistance(
				new LatLng(start.getLatitude(), start.getLongitude()),
				new LatLng(target.getLatitude(), target.getLongitude())), Arrays.asList(start, target)));
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
