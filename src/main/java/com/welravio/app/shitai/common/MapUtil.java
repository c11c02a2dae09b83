package com.welravio.app.shitai.common;

/**
 * Distances between positions given as longitude and latitude in degrees.
 */
public class MapUtil {

	private static final double EARTH_RADIUS = 6371000;

	/** Great-circle distance in metres. */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** e.g. 850m, 3.2km. */
	public static String getDistanceString(double metres) {
		if (metres < 1000)
			return (int) metres + "m";
		return String.format("%.1fkm", metres / 1000);
	}
}
