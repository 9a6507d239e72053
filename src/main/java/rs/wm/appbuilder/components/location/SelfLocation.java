/*
 * Map activity that shows the received points of interest and tracks the device's position.
 * onCreate loads the Poi list from the intent into one marker overlay. It then registers a
 * listener that starts on the network provider and switches to GPS after the first fix. Each fix
 * replaces the own-position marker at the end of the overlay list; the first fix also centres and
 * zooms the map. The overlay list and the position are static so the marker dialog can read and
 * extend them, and onDestroy clears the list and stops updates.
 */
package rs.wm.appbuilder.components.location;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import rs.wm.appbuilder.R;

public class SelfLocation extends MapActivity {

	private LocationManager locManager;
	private LocationListener locationListener;
	private CustomOverlay itemizedPOIs;

	private ArrayList<Poi> pois;
	private MapView mapView;
	private MapController mapController;
	/**
	 * Shared with CustomOverlay's route button; it is null before onCreate and after onDestroy.
	 */
	public static List<Overlay> overlayList = null;
	private long refreshInterval = 0;
	private long distance = 1;
	private String locationProvider;
	/**
	 * True until the first fix has centred the map.
	 */
	private boolean dialogShown;

	private boolean firstStart = true;
	private ProgressDialog dialog;
	private boolean firstMyMarkerFix;
	/**
	 * Index of the own-position marker in overlayList, or -1 before the first fix.
	 */
	private int myLocationIndex = -1;
	/**
	 * Latest fix in microdegrees, read by the route button in CustomOverlay.
	 */
	public static GeoPoint myLocation;
	protected static final int ZOOM_LEVEL = 17;
	@SuppressWarnings("unused")
	private String type;

	protected boolean isRouteDisplayed() {
		// Required by MapActivity; false reports that no route is being shown.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("d", "SelfLocation onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.location_map_layout);
		firstStart = true;
		dialogShown = true;
		firstMyMarkerFix = true;

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		overlayList = mapView.getOverlays();

		Toast.makeText(getApplicationContext(), "U toku je lociranje uređaja! Molimo za strpljenje.", Toast.LENGTH_LONG).show();

		Bundle b = getIntent().getExtras();
		pois = getPoisFromBundle(b, overlayList);

		locManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
		locationProvider = locManager.NETWORK_PROVIDER;

		locationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
				Log.d("d", "Location changed:\n" + location.getAccuracy() + "\n" + location.getLatitude() + "\n" + location.getLongitude());

				Log.d("d", "LocationProvider: " + locationProvider);
				// On the first fix, updates move to GPS. removeUpdates runs first so the listener
				// is not registered on both providers.
				if (firstStart) {
					locationProvider = locManager.GPS_PROVIDER;
					firstStart = false;
					locManager.removeUpdates(locationListener);
					locManager.requestLocationUpdates(locationProvider, refreshInterval, 0, locationListener);
				}

				// Degrees are scaled to microdegrees for GeoPoint and truncated by intValue, e.g.
				// 44.8166671 gives 44816667.
				Double lat = location.getLatitude() * 1E6;
				Double lng = location.getLongitude() * 1E6;
				// replace the previous own-location marker
				if (myLocationIndex != -1)
					overlayList.remove(myLocationIndex);

				myLocation = null;
				myLocation = new GeoPoint(lat.intValue(), lng.intValue());

				// Appending after the removal keeps the marker last even when route lines were
				// added after it, and the index is recomputed from the new size.
				overlayList.add(overlayList.size(), new MyPoint(myLocation));
				myLocationIndex = overlayList.size() - 1;

				// Only the first fix centres and zooms to level 17; later fixes move the marker
				// without moving the map.
				if (dialogShown) {
					mapController.animateTo(myLocation);
					mapController.setZoom(ZOOM_LEVEL);
					dialogShown = false;
				}

			}

			public void onProviderDisabled(String provider) {
				Log.d("d", "SelfLocation onProviderDisabled");
				// Losing GPS falls back to the network provider, and losing the network moves to
				// GPS; any other provider ends the activity.
				if (provider.equals(locManager.GPS_PROVIDER)) {
					Log.d("d", "onProviderDisabled no GPS");
					locationProvider = locManager.NETWORK_PROVIDER;
					locManager.removeUpdates(locationListener);
					locManager.requestLocationUpdates(locationProvider, refreshInterval, 0, locationListener);

				} else if (provider.equals(locManager.NETWORK_PROVIDER)) {
					Log.d("d", "onProviderDisabled NO NETWORK");
					locationProvider = locManager.GPS_PROVIDER;
					locManager.removeUpdates(locationListener);
					locManager.requestLocationUpdates(locationProvider, refreshInterval, 0, locationListener);
				} else {
					Log.d("d", "onProviderDisabled NO LOCATION SERVICE");
					locManager.removeUpdates(locationListener);
					finish();
				}
			}

			public void onProviderEnabled(String provider) {
				Log.d("d", "SelfLocation onProviderEnabled");
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.d("d", "SelfLocation onStatusChanged");

				// Only the field changes here; the listener stays registered on its current
				// provider.
				if (provider.equals(locManager.GPS_PROVIDER))
					locationProvider = locManager.GPS_PROVIDER;
			}
		};
		// An interval of zero and a minimum distance of zero request updates as often as the
		// provider supplies them.
		locManager.requestLocationUpdates(locationProvider, refreshInterval, 0, locationListener);
		Log.d("d", "Startuje locationListener");

	}

	@SuppressWarnings("unchecked")
	private ArrayList<Poi> getPoisFromBundle(Bundle bundle, List<Overlay> overlayList) {
		// The extras must hold a "pois" list; an empty list adds no marker overlay.
		ArrayList<Poi> pois = (ArrayList<Poi>) bundle.get("pois");
		if (pois.size() != 0) {
			itemizedPOIs = new CustomOverlay(getResources().getDrawable(R.drawable.location_poi), this);
			for (int i = 0; i < pois.size(); i++) {
				// Poi coordinates go straight into GeoPoint, so they must already be in
				// microdegrees.
				CustomOverlayItem overlayPoi = new CustomOverlayItem(new GeoPoint(pois.get(i).getLat(), pois.get(i).getLng()), pois.get(i));
				itemizedPOIs.addOverlay(overlayPoi);
			}
			overlayList.add(itemizedPOIs);
		}
		return pois;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("d", "SelfLocation onDestroy");
		// Clearing the static list drops the reference to this map's overlays, and removeUpdates
		// stops fixes from arriving after destruction.
		overlayList = null;
		locManager.removeUpdates(locationListener);

	}

	/**
	 * Draws the marker bitmap with its top-left corner at the point's screen x and 40 px above its
	 * screen y.
	 */
	class PoiOverlay extends Overlay {
		private GeoPoint gp;

		public PoiOverlay(GeoPoint gp) {
			this.gp = gp;
		}

		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			Point screenPts = new Point();
			mapView.getProjection().toPixels(gp, screenPts);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.location_poi);
			canvas.drawBitmap(bmp, screenPts.x, screenPts.y - 40, null);
			return true;
		}
	}

	/**
	 * Own-position marker, drawn the same way as PoiOverlay with the same bitmap.
	 */
	class MyPoint extends Overlay {
		private GeoPoint gp;

		public MyPoint(GeoPoint gp) {
			this.gp = gp;
		}

		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow);
			Point screenPts = new Point();
			mapView.getProjection().toPixels(gp, screenPts);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.location_poi);
			canvas.drawBitmap(bmp, screenPts.x, screenPts.y - 40, null);
			return true;
		}
	}

}
