/*
 * Converts between longitude/latitude in degrees and spherical Mercator coordinates, each held in
 * a Vector2D with X for longitude or easting and Y for latitude or northing. The scale maps 180
 * degrees to 20037508.34, and the two methods invert each other.
 */
package com.sollenia.cellmap.sydedex.util;

import com.sollenia.cellmap.sydedex.bean.Vector2D;

public class MerCatorUtils {

	public static Vector2D lonLat2Mercator(Vector2D lonLat) {
		Vector2D mercator = new Vector2D();
		// Linear in longitude, so 180 gives x = 20037508.34 and 90 gives half of that.
		double x = lonLat.X * 20037508.34 / 180;
		// Latitude 0 gives tan(pi/4) = 1 and log 0, so y = 0; as latitude nears ±90, y grows
		// without bound.
		double y = Math.log(Math.tan((90 + lonLat.Y) * Math.PI / 360))
				/ (Math.PI / 180);
		y = y * 20037508.34 / 180;
		mercator.X = x;
		mercator.Y = y;
		return mercator;
	}

	public static Vector2D mercator2LonLat(Vector2D mercator) {
		Vector2D lonLat = new Vector2D();
		double x = mercator.X / 20037508.34 * 180;
		double y = mercator.Y / 20037508.34 * 180;
		// Inverts the log-tan step: y = 0 gives atan(1)*2 - pi/2 = 0, back to latitude 0.
		y = 180 / Math.PI
				* (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
		lonLat.X = x;
		lonLat.Y = y;
		return lonLat;
	}
}
