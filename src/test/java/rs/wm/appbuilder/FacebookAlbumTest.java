package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import rs.wm.appbuilder.components.facebook.FacebookAlbumViewer;
import rs.wm.appbuilder.components.navigation.NavigationActivity;
import stubs.server.StandInServer;

/** A page's facebookalbum row opens FacebookAlbumViewer, which shows the album's photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookAlbumTest {

	/**
	 * Kept so the tests can read its request log; it is reassigned when a test stops and restarts
	 * the server.
	 */
	private StandInServer server;

	@Before
	public void launch() throws Exception {
		server = StandInServer.start(new File("src/test/served"));
		// The launcher sets up what every screen shares (screen size, storage, HttpFetch).
		Robolectric.buildActivity(HomePageActivity.class).setup();
	}

	@Test
	public void albumRowOpensViewerWithPhotos() throws Exception {
		// The returned controller holds the NavigationActivity showing the page; the three
		// container children are banner, page and footer.
		NavigationActivity nav = AppRun.openPage("http://www.example.test/files/album/page.aml").get();
		LinearLayout container = nav.findViewById(R.id.container);
		assertEquals(3, container.getChildCount());
		AppRun.screenshot(nav, "album-row");
		View row = nav.findViewById(R.id.facebook_container);
		String text = AppRun.text(row);
		// The row's flattened text runs title, then a description cut short with an ellipsis, then
		// the photo count.
		assertTrue(text, text.startsWith("Izlet na reku\nFotografije sa prolecnog izleta"));
		assertTrue(text, text.contains(" duzi od sto...\nBroj fotografija: 3\n"));
		assertNotNull(((ImageView) nav.findViewById(R.id.image_preview)).getDrawable());

		row.performClick();
		// Popping the recorded intent gives the extras the viewer will read when it is built
		// below.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FacebookAlbumViewer.class.getName(), started.getComponent().getClassName());
		assertEquals("77001", started.getStringExtra("albumID"));
		// The count travels as a string and shows up in the photo request below as limit=3 with
		// offset=0.
		assertEquals("3", started.getStringExtra("count"));
		ActivityController<FacebookAlbumViewer> screen = Robolectric.buildActivity(FacebookAlbumViewer.class, started).setup();
		FacebookAlbumViewer viewer = screen.get();
		Gallery gallery = viewer.findViewById(R.id.gallery1);
		ImageSwitcher switcher = viewer.findViewById(R.id.switcher1);
		TextView caption = viewer.findViewById(R.id.p_name);
		// Photos load asynchronously, so wait until all three are in the gallery and the switcher
		// shows a picture.
		assertTrue(AppRun.waitFor(() -> gallery.getCount() == 3
				&& ((ImageView) switcher.getCurrentView()).getDrawable() != null));
		assertTrue(server.requests.contains("GET www.api.example /appbuilder/api/facebook/album/77001/photos/?offset=0&limit=3"));
		assertEquals("Izlet na reku", ((TextView) viewer.findViewById(R.id.albumTitle)).getText().toString());
		// Leaving and coming back loads the album again, without repeating a photo.
		screen.pause().stop().restart().start().resume();
		// The third photo's file is requested twice, once per load, yet the gallery still holds
		// three entries.
		assertTrue(AppRun.waitFor(() -> server.requests.stream().filter(r -> r.endsWith("/3-grad.png")).count() == 2
				&& gallery.getCount() == 3));

		// A tap shows the current photo's caption, cut short with an ellipsis; a second tap hides
		// it again.
		tap(switcher);
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("1-pogled-sa-mosta-na-reku-u-su...", caption.getText().toString());
		AppRun.screenshot(viewer, "album-viewer");
		tap(switcher);
		assertEquals(View.INVISIBLE, caption.getVisibility());

		swipe(switcher, 400, 50); // leftward: the next photo
		// Swiping from 400 to 50 moves the selection to index 1; its caption is read by tapping.
		assertTrue(AppRun.waitFor(() -> gallery.getSelectedItemPosition() == 1 && captionAfterTap(switcher, caption).equals("2-reka")));
		swipe(switcher, 50, 400); // rightward: back to the first
		assertTrue(AppRun.waitFor(() -> gallery.getSelectedItemPosition() == 0
				&& captionAfterTap(switcher, caption).startsWith("1-pogled")));
	}

	/** An album with no photos and an unreachable album API both leave the viewer with its title and an empty gallery. */
	@Test
	public void emptyOrUnreachableAlbumLeavesViewerEmpty() throws Exception {
		// This intent carries no count extra, and the expected request has no offset or limit
		// query.
		FacebookAlbumViewer empty = viewer("77002");
		assertTrue(AppRun.waitFor(() -> server.requests.contains("GET www.api.example /appbuilder/api/facebook/album/77002/photos")));
		assertEmpty(empty);
		AppRun.screenshot(empty, "album-viewer-empty");

		// With the server stopped the album API cannot be reached; the finally block restarts it
		// so the field points at a live server even when an assertion fails.
		StandInServer.stop();
		try {
			assertEmpty(viewer("77001"));
		} finally {
			server = StandInServer.start(new File("src/test/served"));
		}
	}

	/**
	 * Builds a viewer directly, without a page row, from only an album ID and a name; the name is
	 * what the title shows.
	 */
	private FacebookAlbumViewer viewer(String album) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookAlbumViewer.class)
				.putExtra("albumID", album).putExtra("name", "Prazan album");
		return Robolectric.buildActivity(FacebookAlbumViewer.class, intent).setup().get();
	}

	private static void assertEmpty(FacebookAlbumViewer viewer) throws Exception {
		Gallery gallery = viewer.findViewById(R.id.gallery1);
		ImageSwitcher switcher = viewer.findViewById(R.id.switcher1);
		Thread.sleep(500); // the failed load shows nothing to wait for: give it time, then run the looper
		AppRun.waitFor(() -> true);
		assertEquals(0, gallery.getCount());
		// No photo arrived, so the switcher's current image stays empty and a tap reveals no
		// caption.
		assertNull(((ImageView) switcher.getCurrentView()).getDrawable());
		assertEquals("Prazan album", ((TextView) viewer.findViewById(R.id.albumTitle)).getText().toString());
		tap(switcher);
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.p_name).getVisibility());
		// A failed or empty load leaves the screen open instead of finishing it.
		assertFalse(viewer.isFinishing());
	}

	/**
	 * Taps once to read the caption, if visible, then taps again so the caption is hidden as
	 * before; returns an empty string when nothing showed.
	 */
	private static String captionAfterTap(View switcher, TextView caption) {
		tap(switcher);
		String shown = caption.getVisibility() == View.VISIBLE ? caption.getText().toString() : "";
		tap(switcher);
		return shown;
	}

	/**
	 * Down and up at the same point, 50 ms apart and well inside the view, count as a tap rather
	 * than a drag.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 200, 0));
	}

	/**
	 * A horizontal drag at y=200: down at fromX, a move at the midpoint, up at toX 100 ms later. A
	 * toX below fromX drags leftward.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
		// The gallery's scroll animation reposts itself until its time is up: let that time pass first.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}
}
