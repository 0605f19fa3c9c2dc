/*
 * Reads four decimal-string coordinates from the launching intent and starts one asynchronous
 * drive-route search between them. When the search calls back, it draws the first returned path
 * with DrivingRouteOverlay and shows its length in kilometres, or an error text. The MapView
 * depends on the activity's lifecycle, so each callback is forwarded to it after the call to
 * super.
 */
package com.cellmap.amap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.cellmap.amap.driveroute.DrivingRouteOverlay;
import com.sollenia.cellmap.sydedex.R;

/**
 * Navigation: the drive route from the extras startlat/startlng to endlat/endlng (decimal
 * strings) on a map, with its distance.
 */
public class SimpleGPSNaviActivity extends Activity implements RouteSearch.OnRouteSearchListener {

	private MapView mapView;
	private AMap aMap;
	private TextView distanceText;
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_gps_navi_activity);
		mapView = (MapView) findViewById(R.id.Map_View);
		// The map view receives the create call with the saved bundle before its map is fetched
		// below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		distanceText = (TextView) findViewById(R.id.navi_distance);

		Intent intent = getIntent();
		// A missing extra makes getStringExtra return null and parseDouble throw, as does a
		// non-numeric string; either one ends onCreate with an exception, so the caller must
		// supply all four values.
		startPoint = new LatLonPoint(Double.parseDouble(intent.getStringExtra("startlat")),
				Double.parseDouble(intent.getStringExtra("startlng")));
		endPoint = new LatLonPoint(Double.parseDouble(intent.getStringExtra("endlat")),
				Double.parseDouble(intent.getStringExtra("endlng")));

		// The search runs asynchronously and reports back to this activity through the listener
		// methods below; only the drive callback acts on its result.
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// Default driving strategy, no through points, no avoid areas and an empty avoid-road
		// string.
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
				new RouteSearch.FromAndTo(startPoint, endPoint), RouteSearch.DrivingDefault, null, null, ""));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// 1000 is the result code this callback treats as success; a failure code, a null result
		// or an empty path list all lead to the error text.
		if (rCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
			// Only the first path is used, and its start and target come from the result rather
			// than from startPoint and endPoint.
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(this, aMap, result.getPaths().get(0),
					result.getStartPos(), result.getTargetPos(), null);
			overlay.addToMap();
			overlay.zoomToSpan();
			// The distance is divided by 1000 and labelled 公里; for example 12345 gives "12.3",
			// because %.1f rounds to one decimal.
			float distance = result.getPaths().get(0).getDistance();
			distanceText.setText("全程：" + String.format("%.1f", distance / 1000) + "公里");
		} else {
			distanceText.setText("路径规划失败，请稍后再试！");
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
