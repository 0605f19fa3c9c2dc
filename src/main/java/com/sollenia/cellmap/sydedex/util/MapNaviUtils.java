/*
 * Two static helpers over the AMap SDK: one queues a reverse-geocode request, the other starts
 * RouteSearchActivity with a start point and a target point.
 */
package com.sollenia.cellmap.sydedex.util;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.sollenia.cellmap.sydedex.RouteSearchActivity;

public class MapNaviUtils {

	// 异步逆地理编码，结果回到 geocodeSearch 的监听器 onRegeocodeSearched
	public static void getAddressByLatlng(GeocodeSearch geocodeSearch, LatLng latLng) {
		// LatLonPoint takes latitude first; the query uses radius 200 and AMap coordinates, and
		// getFromLocationAsyn returns at once.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	// 从当前位置到目标的路线规划与导航
	public static void selectMap(Activity activity, double startLat, double startLng, double targetLat, double targetLng) {
		Intent intent = new Intent(activity, RouteSearchActivity.class);
		// Coordinates travel as strings built by concatenation, for example 23.129 becomes
		// "23.129", so the receiver must read them with getStringExtra, because getDoubleExtra
		// would not find them.
		intent.putExtra("startlat", startLat + "");
		intent.putExtra("startlng", startLng + "");
		intent.putExtra("targetlat", targetLat + "");
		intent.putExtra("targetlng", targetLng + "");
		activity.startActivity(intent);
	}
}
