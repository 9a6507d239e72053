// Stand-in for Google Maps v1 (com.google.android.maps), not the real library.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and view pixels: Web Mercator, a world of 256 * 2^zoom pixels,
 * with the map's centre at the middle of the view.
 */
public class Projection {

	private final MapView mapView;

	/**
	 * Google's Projection is an interface whose instances come from MapView.getProjection(); this
	 * one is a class that reads the given MapView's centre, zoom and size again on every
	 * conversion.
	 */
	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		double size = worldSize();
		out.x = (int) Math.round(worldX(in, size) - worldX(mapView.center, size) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(mapView.center, size) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		double wx = x - mapView.getWidth() / 2.0 + worldX(mapView.center, size);
		double wy = y - mapView.getHeight() / 2.0 + worldY(mapView.center, size);
		double lng = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.zoom);
	}

	private static double worldX(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
	}

	private static double worldY(GeoPoint p, double size) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
	}
}
