// Stand-in for the AMap 3D map SDK class AMap, written for this project.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

// The state of one map; its MapView draws it and hands it the touches.
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_NIGHT = 3;
	public static final int LOCATION_TYPE_LOCATE = 1;

	final MapView view;
	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10;
	int mapType = MAP_TYPE_NORMAL;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	MyLocationStyle myLocationStyle;
	Location myLocation;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private AMapLocationClient ownLocationClient;
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMapTouchListener mapTouchListener;
	private OnMarkerClickListener markerClickListener;
	private Marker infoWindowMarker;
	View infoWindow;
	private float downX, downY;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			if (update.bounds.southwest == null) {
				return;
			}
			LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
			target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			double w = Math.max(view.getWidth() - 2 * update.padding, 1) / 256.0 / (Projection.x(ne.longitude) - Projection.x(sw.longitude));
			double h = Math.max(view.getHeight() - 2 * update.padding, 1) / 256.0 / (Projection.y(sw.latitude) - Projection.y(ne.latitude));
			zoom = (float) (Math.log(Math.min(w, h)) / Math.log(2));
		} else {
			if (update.target != null) {
				target = update.target;
			}
			if (!Float.isNaN(update.zoom)) {
				zoom = update.zoom;
			}
		}
		zoom = Math.max(3, Math.min(20, zoom));
		refresh();
		// Posted through the view, so the listener hears it once the view is attached and laid out.
		final CameraPosition position = getCameraPosition();
		view.post(new Runnable() {
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/**
	 * Jumps straight to the new camera, where the SDK animates the move over a short time;
	 * listeners here hear one change and one finish either way.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMapType(int type) {
		mapType = type;
		refresh();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		refresh();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		circles.add(options);
		refresh();
		// The Circle returned is made apart from the stored options, so setting or removing
		// through it does not touch the drawn circle, unlike the SDK, where the Circle controls
		// it.
		return new Circle();
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		refresh();
		return polyline;
	}

	// Called by Polyline.remove.
	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
		refresh();
	}

	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
		showInfoWindow(null);
		refresh();
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	// Accepted; the stand-in neither rotates the icon nor moves the camera to the location.
	public void setMyLocationRotateAngle(float angle) {
	}

	public void setMyLocationType(int type) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource == null) {
			// With no source set, the map locates by itself through the location SDK and keeps the fix.
			if (ownLocationClient == null) {
				ownLocationClient = new AMapLocationClient(view.getContext());
				ownLocationClient.setLocationListener(new AMapLocationListener() {
					public void onLocationChanged(AMapLocation location) {
						myLocation = location;
						refresh();
					}
				});
			}
			if (enabled) {
				ownLocationClient.startLocation();
			} else {
				ownLocationClient.stopLocation();
			}
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
					myLocation = location;
					refresh();
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	// The view as drawn now, to both listener methods.
	public void getMapScreenShot(OnMapScreenShotListener listener) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		listener.onMapScreenShot(bitmap);
		listener.onMapScreenShot(bitmap, 1);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	// Accepted; the stand-in makes no gestures beyond taps.
	public void setAMapGestureListener(AMapGestureListener listener) {
	}

	// Called by Marker (the real SDK links the two internally).
	public void refresh() {
		view.postInvalidate();
	}

	public void setToTop(Marker marker) {
		if (markers.remove(marker)) {
			markers.add(marker);
		}
		refresh();
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (marker == infoWindowMarker) {
			showInfoWindow(null);
		}
		refresh();
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	// Shows the adapter's view for the marker inside the MapView (MapView places it above the icon); null hides it.
	public void showInfoWindow(Marker marker) {
		if (infoWindow != null) {
			view.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = marker;
		if (marker == null) {
			return;
		}
		View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (v == null && infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoContents(marker);
		}
		if (v == null) {
			TextView text = new TextView(view.getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setText(marker.getTitle() + "\n" + marker.getSnippet());
			v = text;
		}
		infoWindow = v;
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	// Screen rectangle of a visible marker's icon, or null.
	RectF iconRect(Marker marker) {
		MarkerOptions o = marker.getOptions();
		LatLng position = marker.getPosition();
		if (!o.isVisible() || position == null || o.getIcon() == null || o.getIcon().getBitmap() == null) {
			return null;
		}
		Bitmap icon = o.getIcon().getBitmap();
		Point p = getProjection().toScreenLocation(position);
		float left = p.x - o.getAnchorU() * icon.getWidth(), top = p.y - o.getAnchorV() * icon.getHeight();
		return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
	}

	// A tap on a marker's icon goes to the marker-click listener, any other tap to the map-click listener.
	void onTouch(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		// Only an up within 20 px of its down counts as a tap; drags and pinches do not move the
		// camera, as they would in the SDK.
		if (event.getAction() != MotionEvent.ACTION_UP || Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20) {
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			RectF r = iconRect(marker);
			if (r != null && r.contains(event.getX(), event.getY())) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
		}
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}
}
