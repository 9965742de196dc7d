/*
 * Computes the straight-line distance between two latitude/longitude points with AMap's
 * CoordinateConverter.
 */
package com.norterix.Ebox.geo;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

public class DistanceUtils {

	public static float calculateDistance(double startLat, double startLng,
			double endLat, double endLng) {
		return CoordinateConverter.calculateLineDistance(
				new DPoint(startLat, startLng), new DPoint(endLat, endLng));
	}
}
