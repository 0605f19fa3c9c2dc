// Stand-in for the AMap 3D map SDK class CircleOptions, written for this project.
package com.amap.api.maps.model;

import android.graphics.Color;

public final class CircleOptions {
	private LatLng center;
	private double radius;
	private int strokeColor = Color.BLACK;
	private int fillColor = Color.TRANSPARENT;
	private float strokeWidth = 10;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
