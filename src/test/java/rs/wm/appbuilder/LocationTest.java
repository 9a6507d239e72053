/*
 * Exercises the map screen under Robolectric, from a served page's location button to
 * SelfLocation. Positions are fed through the shadow LocationManager, and the device position is
 * read back from the static SelfLocation.myLocation. The first test depends on order: launcher,
 * page, providers enabled before the map is built, then positions, marker taps and dialog buttons,
 * each step reading the overlay list the previous one changed. The last test checks Poi's
 * coordinate conversion and DirectionPointsHandler's XML parsing without any screen.
 */
package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import rs.wm.appbuilder.components.location.CustomOverlay;
import rs.wm.appbuilder.components.location.Poi;
import rs.wm.appbuilder.components.location.SelfLocation;
import rs.wm.appbuilder.direction.DirectionPointsHandler;
import rs.wm.appbuilder.direction.LineOverlay;
import stubs.server.StandInServer;

/** The location button opens the map with the POIs and the device; a POI's dialog gives directions, share and call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationTest {

	@Test
	public void mapShowsPoisDevicePositionAndRoute() throws Exception {
		// The server also answers the directions request, which its log shows later.
		StandInServer server = StandInServer.start(new File("src/test/served"));
		Robolectric.buildActivity(HomePageActivity.class).setup(); // the launcher, which the app starts from
		Activity nav = AppRun.openPage("http://www.example.test/files/location/page.aml").get();
		assertNotNull(nav.findViewById(R.id.location_start_map));
		nav.findViewById(R.id.location_start_map).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent is only recorded; the map is built from it below, once the providers are set.
		assertEquals(SelfLocation.class.getName(), started.getComponent().getClassName());

		// The device has network and GPS location on; the screen starts on the network provider.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Set before the map is built, so the screen sees both providers enabled when it starts
		// listening.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SelfLocation map = Robolectric.buildActivity(SelfLocation.class, started).setup().get();
		MapView mapView = map.findViewById(R.id.mapview);
		List<Overlay> overlays = mapView.getOverlays();
		// Before any position arrives only the POI overlay exists; the device marker comes with
		// the first position.
		assertEquals(1, overlays.size());
		assertTrue(overlays.get(0) instanceof CustomOverlay);

		// The device's first fix comes from the network provider, later ones from GPS.
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 44.8176, 20.4569));
		AppRun.waitFor(() -> true);
		assertEquals(2, overlays.size());
		// 44.8176 degrees gives 44817600 microdegrees; the delta of 1 allows for rounding in the
		// double-to-int conversion.
		assertEquals(44817600, SelfLocation.myLocation.getLatitudeE6(), 1);
		AppRun.screenshot(map, "location_map");
		Point me = mapView.getProjection().toPixels(SelfLocation.myLocation, null);
		// The first position centres the map on the device.
		assertEquals(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), me);
		Point poi1 = mapView.getProjection().toPixels(new GeoPoint(44818600, 20455900), null);
		Point poi2 = mapView.getProjection().toPixels(new GeoPoint(44816500, 20458500), null);
		// The two POIs land more than 200 px apart and both inside the map's width, which checks
		// the zoom as well as the centre.
		assertTrue(poi1 + " " + poi2, poi2.x - poi1.x > 200 && poi2.x < mapView.getWidth() && poi1.x > 0);

		// A GPS fix moves the device's marker; the map stays where the first fix put it.
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 44.8172, 20.4575));
		AppRun.waitFor(() -> true);
		assertEquals(2, overlays.size());
		assertEquals(44817200, SelfLocation.myLocation.getLatitudeE6(), 1);
		// The first position's point (44817600, 20456900) still projects to the centre, so the map
		// did not pan to the GPS position.
		assertEquals(me, mapView.getProjection().toPixels(new GeoPoint(44817600, 20456900), null));

		// The first POI's dialog: address, phone, description; Directions draws the route.
		Dialog dialog = tapMarker(mapView, poi1);
		String text = AppRun.text(dialog.getWindow().getDecorView());
		assertTrue(text, text.contains("Adresa: Knez Mihailova 1, Beograd"));
		assertTrue(text, text.contains("Tel: +381111234567"));
		assertTrue(text, text.contains("Pešačka zona u centru grada."));
		// Cleared first, so that wasInvalidated below shows the route caused a redraw.
		shadowOf(mapView).clearWasInvalidated();
		dialog.findViewById(R.id.direction_btn).performClick();
		assertFalse(dialog.isShowing());
		// The request runs from the POI as origin to the device's latest position as destination,
		// both in degrees.
		assertTrue(server.requests.toString(), server.requests.contains("GET maps.googleapis.com /maps/api/directions/xml"
				+ "?origin=44.8186,20.4559&destination=44.8172,20.4575&sensor=false&mode=driving"));
		// Only LineOverlays are collected; the POI and device overlays stay in the same list.
		List<Overlay> route = new ArrayList<Overlay>();
		for (Overlay o : overlays)
			if (o instanceof LineOverlay)
				route.add(o);
		// Five steps: a line each, the last one ending at the destination.
		assertEquals(5, route.size());
		assertTrue(shadowOf(mapView).wasInvalidated());
		AppRun.screenshot(map, "location_route");
		// Draws the map into an ARGB bitmap, which native graphics mode makes real, so pixels on
		// the route can be sampled.
		Bitmap shot = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(shot));
		Point mid = mapView.getProjection().toPixels(new GeoPoint(44818180, 20456380), null);
		// "#55ffcc00" at 10 px over the map's background: a yellowish line on the way.
		int c = shot.getPixel(mid.x, mid.y);
		// Blue below 0xb0 and red above 0xe8: for example 0xfff0d9a0 passes, while a grey
		// 0xffe0e0e0 fails on both channels.
		assertTrue(Integer.toHexString(c), (c & 0xff) < 0xb0 && ((c >> 16) & 0xff) > 0xe8);
		// A point near the destination checks the last step's line as well.
		Point last = mapView.getProjection().toPixels(new GeoPoint(44817340, 20457340), null);
		c = shot.getPixel(last.x, last.y);
		assertTrue(Integer.toHexString(c), (c & 0xff) < 0xb0 && ((c >> 16) & 0xff) > 0xe8);

		// Share sends the POI's map link; Call dials its number.
		tapMarker(mapView, poi1).findViewById(R.id.share_btn).performClick();
		// Share goes through a chooser; the actual send intent sits in its EXTRA_INTENT.
		Intent chooser = shadowOf(map).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
				share.getStringExtra(Intent.EXTRA_TEXT).contains("http://maps.google.com/maps?q=44.8186,20.4559"));
		// Each button is reached through a fresh marker tap and a new dialog.
		tapMarker(mapView, poi1).findViewById(R.id.call_btn).performClick();
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+381111234567", call.getDataString());

		// The second POI has no phone: Call is off.
		Dialog second = tapMarker(mapView, poi2);
		assertTrue(AppRun.text(second.getWindow().getDecorView()).contains("Adresa: Trg Republike, Beograd"));
		// The Call button is present but disabled.
		assertFalse(second.findViewById(R.id.call_btn).isEnabled());
		map.finish();
	}

	/** Network location switched off before the first fix: the screen listens on GPS instead. */
	@Test
	public void networkOffFallsBackToGps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Built directly with an empty POI list, so no page or server is involved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfLocation.class).putExtra("pois", new ArrayList<Poi>());
		SelfLocation map = Robolectric.buildActivity(SelfLocation.class, intent).setup().get();
		// Network is switched off after setup but before any position; the next position comes
		// from GPS only.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AppRun.waitFor(() -> true);
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 44.81, 20.45));
		AppRun.waitFor(() -> true);
		// 44.81 degrees becomes 44810000 microdegrees, showing the screen took the GPS position.
		assertEquals(44810000, SelfLocation.myLocation.getLatitudeE6(), 1);
		map.finish();
	}

	@Test
	public void poiKeepsMicrodegreesAndRouteRunsThroughTheStepsToTheDestination() {
		// Degrees * 1E6, truncated toward zero.
		Poi poi = new Poi("44.5", "-20.1234567", "t", null, null, null);
		assertEquals(44500000, poi.getLat());
		// -20.1234567 times 1E6 is -20123456.7, truncated toward zero to -20123456 rather than
		// floored to -20123457.
		assertEquals(-20123456, poi.getLng());

		String xml = "<DirectionsResponse><status>OK</status><route><leg>"
				+ "<step><start_location><lat>44.1</lat><lng>20.2</lng></start_location>"
				+ "<end_location><lat>44.3</lat><lng>20.4</lng></end_location></step>"
				+ "<step><start_location><lat>44.3</lat><lng>20.4</lng></start_location>"
				+ "<end_location><lat>44.5</lat><lng>20.6</lng></end_location></step>"
				+ "</leg></route></DirectionsResponse>";
		// Two steps give three points: the first step's start, then each step's end, so the shared
		// point between steps appears once.
		ArrayList<GeoPoint> points = new DirectionPointsHandler(xml).parseXmlData();
		assertEquals(3, points.size());
		assertEquals(44100000, points.get(0).getLatitudeE6());
		assertEquals(20200000, points.get(0).getLongitudeE6());
		assertEquals(44300000, points.get(1).getLatitudeE6());
		assertEquals(44500000, points.get(2).getLatitudeE6());
		assertEquals(20600000, points.get(2).getLongitudeE6());
		// A failed download leaves "none": no steps, no route.
		assertTrue(new DirectionPointsHandler("none").parseXmlData().isEmpty());
	}

	/**
	 * Builds a Location carrying accuracy, wall-clock time and elapsed realtime besides the
	 * position, as the shadow delivers it to listeners.
	 */
	private static Location fix(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** Taps just above the marker's point (the marker's bottom centre sits on it) and returns the dialog it opens. */
	private static Dialog tapMarker(MapView mapView, Point point) {
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x, point.y - 10, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x, point.y - 10, 0));
		// Runs queued main-thread work so the dialog the tap opens is shown before it is fetched.
		AppRun.waitFor(() -> true);
		// Returns the most recently shown dialog, so each call sees the one this tap opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
