/*
 * Converts points among WGS-84, GCJ-02 and BD-09; both WGS/GCJ directions rely on the one shift
 * that CellmapManager.FixGpsApi returns.
 */
package com.sollenia.cellmap.myclass;

/**
 * 坐标转换：WGS-84（GPS）、GCJ-02（高德）、BD-09（百度）。
 * WGS-84 到 GCJ-02 的偏移由 CellmapManager.FixGpsApi 算出。
 */
public class PositionUtil {

	private static double pi = 3.14159265358979324;
	private static double x_pi = pi * 3000.0 / 180.0;

	// WGS-84 转 GCJ-02，国外坐标不变
	public static Gps gps84_To_Gcj02(double lat, double lon) {
		return transform(lat, lon);
	}

	// GCJ-02 转 WGS-84（近似反算）
	public static Gps gcj_To_Gps84(double lat, double lon) {
		Gps gps = transform(lat, lon);
		// Returns p − (transform(p) − p): e.g. lat 30.0 shifted to 30.002 yields 29.998, exact
		// only where the shift is the same at both points.
		return new Gps(lat * 2 - gps.getWgLat(), lon * 2 - gps.getWgLon());
	}

	// GCJ-02 转 BD-09
	public static Gps gcj02_To_Bd09(double gg_lat, double gg_lon) {
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		return new Gps(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	// FixGpsApi 的偏移，其结果为 "lng,lat"
	private static Gps transform(double lat, double lon) {
		String[] lngLat = CellmapManager.FixGpsApi(lat, lon).split(",");
		// A result without a comma throws ArrayIndexOutOfBoundsException.
		return new Gps(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
	}
}
