/*
 * Converts the search result's start, end and path points into map coordinates when the overlay is
 * built. addToMap then puts a blue line and two icon markers on the map, and removeFromMap takes
 * them off. The overlay keeps the created marker and line objects so that removal can reach them.
 */
package com.cellmap.amap.driveroute;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.sollenia.cellmap.sydedex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a drive route on the map: its path as a line between its start and end markers. The
 * through points (always null at the callers) are not drawn.
 */
public class DrivingRouteOverlay {

	private AMap mAMap;
	private LatLng startPoint;
	private LatLng endPoint;
	/**
	 * Markers created by addToMap; removeFromMap empties this list.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private List<LatLng> points = new ArrayList<LatLng>();
	private Polyline polyline;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
			LatLonPoint end, List<LatLonPoint> throughPointList) {
		mAMap = amap;
		startPoint = new LatLng(start.getLatitude(), start.getLongitude());
		endPoint = new LatLng(end.getLatitude(), end.getLongitude());
		// Every point of the path polyline is copied in order, so the drawn line follows the
		// path's own geometry.
		for (LatLonPoint point : path.getPolyline()) {
			points.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
	}

	public void addToMap() {
		polyline = mAMap.addPolyline(new PolylineOptions().addAll(points).color(Color.BLUE).width(12));
		markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_48)).title("起点")));
		markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_48)).title("终点")));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.destroy();
		}
		markers.clear();
		// Because the markers list is cleared and polyline is set to null, a second removeFromMap
		// finds nothing left and does nothing.
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	/** Moves the camera so that start and end both show. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(startPoint);
		builder.include(endPoint);
		// 100 is the padding in pixels kept between the bounds and the map edges.
		mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
	}
}
