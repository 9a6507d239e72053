// Stand-in for Google Maps v1 (com.google.android.maps), not the real library.
package com.google.android.maps;

import android.graphics.Canvas;

/** A layer drawn over the map, in the order of MapView.getOverlays(). */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Called by MapView on every draw; by default draws through draw(Canvas, MapView, boolean). */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** A tap on the map at point; true when this layer handled it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
