// Stand-in for the AMap 3D map SDK class UiSettings, written for this project.
package com.amap.api.maps;

// The stand-in map shows no controls and has no gestures to switch, so these settings are accepted only.
public final class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
