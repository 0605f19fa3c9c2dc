package com.amap.api.maps;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/** Lets the tests see the markers and lines a map holds and tap one, as a user taps the screen. */
public class MapProbe {

	public static List<Marker> markers(MapView view) {
		return view.getMap().markers;
	}

	public static List<Polyline> polylines(MapView view) {
		return view.getMap().polylines;
	}

	public static Marker marker(MapView view, String title) {
		for (Marker m : markers(view)) {
			if (title.equals(m.getTitle()) && m.getOptions().isVisible()) {
				return m;
			}
		}
		return null;
	}

	public static void tap(MapView view, Marker marker) {
		RectF r = view.getMap().iconRect(marker);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}
}
