// Stand-in for the AMap 3D map SDK class Circle, written for this project.
package com.amap.api.maps.model;

// The app only keeps the circles it adds; AMap draws them from their CircleOptions.
public final class Circle {
}
