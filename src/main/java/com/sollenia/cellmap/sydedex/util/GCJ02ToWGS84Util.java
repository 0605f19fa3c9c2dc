/*
 * Converts one coordinate pair with a single static method that holds no state and returns a new
 * map on each call.
 */
package com.sollenia.cellmap.sydedex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度坐标（BD-09）转高德坐标（GCJ-02）。
 */
public class GCJ02ToWGS84Util {

	private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	// 返回的 Map 含 "lon" 和 "lat" 两个键
	public static Map<String, Double> bd09togcj02(double bd_lon, double bd_lat) {
		// Subtracts fixed offsets, turns the point into a radius and an angle, nudges each by a
		// small sine or cosine term of the other coordinate scaled by x_pi, then converts back.
		double x = bd_lon - 0.0065;
		double y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("lon", z * Math.cos(theta));
		map.put("lat", z * Math.sin(theta));
		return map;
	}
}
