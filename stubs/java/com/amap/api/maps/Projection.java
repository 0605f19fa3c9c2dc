// Stand-in for the AMap 3D map SDK class Projection, written for this project.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

// Web-Mercator pixels at the camera's zoom (256 px world at zoom 0), the camera target at the view's centre.
public final class Projection {
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng p) {
		double scale = scale();
		return new Point((int) Math.round((x(p.longitude) - x(map.target.longitude)) * scale + map.view.getWidth() / 2.0),
				(int) Math.round((y(p.latitude) - y(map.target.latitude)) * scale + map.view.getHeight() / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		double scale = scale();
		double wx = x(map.target.longitude) + (p.x - map.view.getWidth() / 2.0) / scale;
		double wy = y(map.target.latitude) + (p.y - map.view.getHeight() / 2.0) / scale;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
	}

	float metersToPixels(LatLng at, double metres) {
		return (float) (metres * scale() / (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(at.latitude))));
	}

	private double scale() {
		return 256 * Math.pow(2, map.zoom);
	}

	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	static double y(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
