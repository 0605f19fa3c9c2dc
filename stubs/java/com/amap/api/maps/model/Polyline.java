// Stand-in for the AMap 3D map SDK class Polyline, written for this project.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

// Keeps its state in its PolylineOptions; the AMap that made it draws it.
public final class Polyline {
	private final AMap map;
	private final PolylineOptions options;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.options = options;
	}

	public PolylineOptions getOptions() {
		return options;
	}

	public void remove() {
		map.removePolyline(this);
	}
}
