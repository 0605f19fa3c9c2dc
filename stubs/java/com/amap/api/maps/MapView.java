// Stand-in for the AMap 3D map SDK class MapView, written for this project.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;

// Draws its AMap on a plain background: circles, polylines, visible markers' icons, the my-location icon; the info window is a child view.
public class MapView extends FrameLayout {
	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MapsInitializer.context = context.getApplicationContext();
		setWillNotDraw(false);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	// The stand-in has no engine to start, pause or save.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == AMap.MAP_TYPE_SATELLITE ? 0xFF3E5238 : map.mapType == AMap.MAP_TYPE_NIGHT ? 0xFF1E2633 : 0xFFF2EFE9);
		Projection projection = map.getProjection();
		// Layers are fixed: circles, then polylines, then markers in list order, then the
		// my-location icon. No z-index is read, where the SDK orders overlays by their z-index.
		for (CircleOptions c : new ArrayList<CircleOptions>(map.circles)) {
			if (c.getCenter() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(c.getCenter());
			float r = projection.metersToPixels(c.getCenter(), c.getRadius());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(c.getFillColor());
			canvas.drawCircle(p.x, p.y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(c.getStrokeWidth());
			paint.setColor(c.getStrokeColor());
			canvas.drawCircle(p.x, p.y, r, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline polyline : new ArrayList<Polyline>(map.polylines)) {
			PolylineOptions o = polyline.getOptions();
			Path path = new Path();
			for (int i = 0; i < o.getPoints().size(); i++) {
				Point p = projection.toScreenLocation(o.getPoints().get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			paint.setStrokeWidth(o.getWidth());
			paint.setColor(o.getColor());
			canvas.drawPath(path, paint);
		}
		for (Marker m : new ArrayList<Marker>(map.markers)) {
			RectF r = map.iconRect(m);
			if (r != null) {
				canvas.drawBitmap(m.getOptions().getIcon().getBitmap(), r.left, r.top, null);
			}
		}
		if (map.isMyLocationEnabled() && map.myLocation != null) {
			Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			BitmapDescriptor icon = map.myLocationStyle == null ? null : map.myLocationStyle.getMyLocationIcon();
			if (icon != null && icon.getBitmap() != null) {
				Bitmap b = icon.getBitmap();
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
			} else {
				// Without a style icon, a plain 12 px blue dot stands in, and no accuracy circle
				// is drawn, which the SDK draws around its location icon.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLUE);
				canvas.drawCircle(p.x, p.y, 12, paint);
			}
		}
		placeInfoWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeInfoWindow();
	}

	// The info window (a child, drawn after onDraw) sits centred above its marker's icon.
	private void placeInfoWindow() {
		if (map.infoWindow != null && map.getInfoWindowMarker().getPosition() != null) {
			RectF r = map.iconRect(map.getInfoWindowMarker());
			Point p = map.getProjection().toScreenLocation(map.getInfoWindowMarker().getPosition());
			map.infoWindow.setX(p.x - map.infoWindow.getWidth() / 2f);
			map.infoWindow.setY((r == null ? p.y : r.top) - map.infoWindow.getHeight());
		}
	}
}
