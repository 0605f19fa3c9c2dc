// Stand-in for the AMap 3D map SDK class Marker, written for this project.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

// Keeps its state in its MarkerOptions; the AMap that made it draws it.
public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private Point pixels;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	// A marker placed by pixels stays at that point of the screen while the map moves.
	public LatLng getPosition() {
		return pixels == null ? options.getPosition() : map.getProjection().fromScreenLocation(pixels);
	}

	public void setPosition(LatLng position) {
		pixels = null;
		options.position(position);
		map.refresh();
	}

	public void setPositionByPixels(int x, int y) {
		pixels = new Point(x, y);
		map.refresh();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void setTitle(String title) {
		options.title(title);
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public void setSnippet(String snippet) {
		options.snippet(snippet);
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon(icon);
		map.refresh();
	}

	public void setVisible(boolean visible) {
		options.visible(visible);
		map.refresh();
	}

	public void setDraggable(boolean draggable) {
		options.draggable(draggable);
	}

	public void setToTop() {
		map.setToTop(this);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void destroy() {
		remove();
	}
}
