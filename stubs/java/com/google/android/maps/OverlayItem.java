// Stand-in for Google Maps v1 (com.google.android.maps), not the real library.
package com.google.android.maps;

/** One marker of an ItemizedOverlay; title and snippet are not kept, as no caller reads them. */
public class OverlayItem {

	private final GeoPoint point;

	/**
	 * The real OverlayItem keeps both and returns them from getTitle() and getSnippet().
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
