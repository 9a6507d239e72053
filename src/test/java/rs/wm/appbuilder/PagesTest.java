/*
 * Opens the app's pages against a StandInServer that serves src/test/served and logs each request
 * as method, host and path. Pages come up through AppRun.openPage, either from an intent a tap
 * started or from a URL. The checks read the laid-out container, the intents its views start, the
 * request log and DataDownloadManager's cache files. find locates a view, tap clicks it and
 * returns the started intent, and requests counts the fetches of one page file, so caching is
 * judged by how that count moves.
 */
package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.navigation.DOpenUrlActivity;
import rs.wm.appbuilder.components.navigation.ImageActivity;
import rs.wm.appbuilder.components.navigation.NavigationActivity;
import rs.wm.appbuilder.util.WMUtils;
import rs.wm.rome.TestRomeActivity;
import stubs.server.StandInServer;

/** Sub-pages, pages over http, the problem dialog, the web view, other screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	/**
	 * Absolute address of the served pages folder; links on http pages resolve against it, as the
	 * sub.aml check shows.
	 */
	private static final String PAGES = "http://www.example.test/files/pages/";
	private StandInServer server;
	private Application app;
	private HomePageActivity home;

	/** The launcher starts first, as on the device: it sets up DataDownloadManager's cache folder. */
	@Before
	public void launch() throws Exception {
		server = StandInServer.start(new File("src/test/served"));
		app = RuntimeEnvironment.getApplication();
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertTrue(AppRun.waitFor(() -> !home.dialog.isShowing()));
		// The cache folder is made once per JVM, in a folder Robolectric drops after each test.
		new File(DataDownloadManager.path).mkdirs();
	}

	/**
	 * Depth-first search in child order that returns the first view of the given type whose text
	 * equals text, or any view of that type when text is null. A non-null text needs type to be
	 * TextView or a subclass, since the view is cast to read it; find(l, TextView.class, "Na
	 * podstranu") would also match a Button with that label.
	 */
	private static View find(View v, Class<?> type, String text) {
		if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view, or the nearest parent that listens for taps, and returns the started intent. */
	private Intent tap(View v) {
		// Labels often sit inside a clickable parent, so the search climbs to the first ancestor
		// with a listener and clicks that one instead.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		assertTrue(v.performClick());
		AppRun.waitFor(() -> true);
		return shadowOf(app).getNextStartedActivity();
	}

	private int requests(String file) {
		// Counts exact log entries for one file under /files/pages/. Tests compare the count
		// before and after a step rather than assume the log starts empty.
		return (int) server.requests.stream().filter(r -> r.equals("GET www.example.test /files/pages/" + file)).count();
	}

	/** The launcher page's button opens its .aml link on NavigationActivity, which shows it. */
	@Test
	public void linkOnLauncherOpensSubPage() throws Exception {
		Intent intent = tap(find(home.findViewById(R.id.container), Button.class, "Početna strana"));
		assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
		// The launcher passes the link as written, relative, without resolving it against the
		// server.
		assertEquals("index.aml", intent.getStringExtra(Component.AXMLURL));

		NavigationActivity page = AppRun.openPage(intent).get();
		AppRun.screenshot(page, "pages-subpage");
		LinearLayout l = page.findViewById(R.id.container);
		assertEquals(3, l.getChildCount());
		assertTrue(AppRun.text(l).contains("Ovo je početna strana aplikacije."));
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
	}

	/** A .aml url over http, both navigation items, a web link and the two banners. */
	@Test
	public void linksOfEveryKind() throws Exception {
		NavigationActivity page = AppRun.openPage(PAGES + "links.aml").get();
		AppRun.screenshot(page, "pages-links");
		LinearLayout l = page.findViewById(R.id.container);

		Intent sub = tap(find(l, TextView.class, "Na podstranu"));
		// Unlike the launcher's relative link, a link on an http page arrives resolved to an
		// absolute URL under PAGES.
		assertEquals(PAGES + "sub.aml", sub.getStringExtra(Component.AXMLURL));
		NavigationActivity subPage = AppRun.openPage(sub).get();
		AppRun.screenshot(subPage, "pages-links-sub");
		assertTrue(AppRun.text(subPage.findViewById(R.id.container)).contains("Ovo je podstrana sa servera."));

		for (String item : new String[] { "Horizontalno", "Vertikalno" }) {
			// Both navigation layouts lead to the same index.aml. The item text is the assertion
			// message, so a failure names which one broke.
			Intent nav = tap(find(l, Button.class, item));
			assertEquals(item, "index.aml", nav.getStringExtra(Component.AXMLURL));
			assertTrue(item, AppRun.text(AppRun.openPage(nav).get().findViewById(R.id.container)).contains("Ovo je početna strana aplikacije."));
		}

		Intent web = tap(find(l, Button.class, "Sajt"));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.example.test/sajt"), web.getData());

		// The first and last children of links.aml's container are the two banners; a tap on each
		// starts a view of its fixed WMUtils URI.
		assertEquals(WMUtils.SAMSUNG_SAMSUNG, tap(l.getChildAt(0)).getData());
		assertEquals(WMUtils.WM_BANER, tap(l.getChildAt(l.getChildCount() - 1)).getData());
	}

	/** An http page is fetched once, cached, reused until it expires, then fetched again. */
	@Test
	public void httpPageIsCachedUntilItExpires() throws Exception {
		String url = PAGES + "cached.aml";
		// The cache name is DataDownloadManager.path plus getFileName(url) plus ".xml"; the isFile
		// check below confirms the downloader writes there.
		File cached = new File(DataDownloadManager.path + DataDownloadManager.getFileName(url) + ".xml");
		// Deleted so that the first open must fetch, whatever earlier runs left in the cache
		// folder.
		cached.delete();
		int before = requests("cached.aml");

		NavigationActivity page = AppRun.openPage(url).get();
		AppRun.screenshot(page, "pages-cached");
		assertTrue(AppRun.text(page.findViewById(R.id.container)).contains("Keširana strana"));
		assertEquals(before + 1, requests("cached.aml"));
		assertTrue(cached.isFile());

		AppRun.openPage(url);
		assertEquals(before + 1, requests("cached.aml"));

		// Backdates the file to one second past the expiry age. With now t, lastModified is t −
		// XML_EXPIRATION_TIME − 1000, so the age exceeds the limit by 1000 ms and the next open
		// fetches again, bringing the count to before + 2.
		cached.setLastModified(System.currentTimeMillis() - DataDownloadManager.XML_EXPIRATION_TIME - 1000);
		page = AppRun.openPage(url).get();
		assertTrue(AppRun.text(page.findViewById(R.id.container)).contains("Keširana strana"));
		assertEquals(before + 2, requests("cached.aml"));
	}

	/** A forced download (force_download) fetches a fresh cached file; a failed fetch keeps the cached one. */
	@Test
	public void forcedDownloadFetchesAgain() throws Exception {
		String url = PAGES + "cached.aml";
		// The global force flag starts off, so whether a call below fetches depends only on the
		// boolean passed in.
		assertFalse(DataDownloadManager.toForce());
		// Makes sure a cached copy exists. This call may or may not fetch, so the count is taken
		// after it.
		DataDownloadManager.saveAndReturnFile(url, false);
		int before = requests("cached.aml");
		DataDownloadManager.saveAndReturnFile(url, false);
		assertEquals(before, requests("cached.aml"));
		File file = DataDownloadManager.saveAndReturnFile(url, true);
		assertEquals(before + 1, requests("cached.aml"));
		long length = file.length();
		assertTrue(length > 0);

		// Points the server at the media folder, where this page is not served, so the next forced
		// fetch fails and the returned file must keep the earlier length. The finally block
		// restores the root.
		server.filesRoot = new File("src/test/served/media");
		try {
			assertEquals(length, DataDownloadManager.saveAndReturnFile(url, true).length());
		} finally {
			server.filesRoot = new File("src/test/served");
		}
	}

	/** A page with no container shows the Problem dialog, whose button closes the screen. */
	@Test
	public void pageWithoutContainerShowsProblem() throws Exception {
		NavigationActivity page = AppRun.openPage(PAGES + "nocontainer.aml").get();
		// The dialog appears only some time after the page opens, so the test waits for it.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog));
		Dialog problem = ShadowDialog.getLatestDialog();
		assertTrue(problem.isShowing());
		assertEquals("Problem", shadowOf(problem).getTitle().toString());
		assertTrue(AppRun.text(problem.getWindow().getDecorView()).contains(PAGES + "nocontainer.aml"));
		assertFalse(page.isFinishing());

		problem.findViewById(R.id.alert_dialog_button).performClick();
		assertFalse(problem.isShowing());
		assertTrue(page.isFinishing());
	}

	/** A page the server does not have shows the same dialog. */
	@Test
	public void missingPageShowsProblem() throws Exception {
		String url = PAGES + "missing.aml";
		new File(DataDownloadManager.path + DataDownloadManager.getFileName(url) + ".xml").delete();
		AppRun.openPage(url);
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The web view loads its URL once the page is laid out; Back walks its history first. */
	@Test
	public void webViewLoadsAndBackWalksItsHistory() throws Exception {
		NavigationActivity page = AppRun.openPage(PAGES + "webview.aml").get();
		AppRun.screenshot(page, "pages-webview");
		WebView web = (WebView) find(page.findViewById(R.id.container), WebView.class, null);
		assertNotNull(web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGES + "web.html", shadow.getLastLoadedUrl());

		// A link inside the page opens in the same web view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "web2.html"));
		assertEquals(PAGES + "web2.html", shadow.getLastLoadedUrl());

		// With history to go back to, Back calls goBack once and the page stays open.
		shadow.setCanGoBack(true);
		back(page);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());

		// Without history, goBack is not called again, and Back finishes the page instead.
		shadow.setCanGoBack(false);
		back(page);
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(page.isFinishing());
	}

	/**
	 * Sends both halves of a Back press, because Android's default Activity handling acts on the
	 * up only after it has seen the matching down.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.waitFor(() -> true);
	}

	/** ImageActivity shows the image its extras name; DOpenUrlActivity and TestRomeActivity open. */
	@Test
	public void otherScreensOpen() throws Exception {
		Intent show = new Intent(app, ImageActivity.class).putExtra(Component.AXMLURL, PAGES + "photo.png");
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, show).setup().get();
		assertTrue(AppRun.waitFor(() -> !image.dialog.isShowing()));
		AppRun.screenshot(image, "pages-image");
		LinearLayout l = image.findViewById(R.id.activity_image_container);
		BitmapDrawable shown = (BitmapDrawable) l.getBackground();
		assertNotNull(shown.getBitmap());
		// photo.png is served at 40 by 30 pixels, so these sizes show the served file itself was
		// decoded.
		assertEquals(40, shown.getBitmap().getWidth());
		assertEquals(30, shown.getBitmap().getHeight());
		assertFalse(image.dialog.isShowing());

		// DOpenUrlActivity takes its URL from the intent's data, not from the AXMLURL extra.
		Intent open = new Intent(app, DOpenUrlActivity.class).setData(Uri.parse(PAGES + "sub.aml"));
		DOpenUrlActivity d = Robolectric.buildActivity(DOpenUrlActivity.class, open).setup().get();
		assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(((CustomActivity) d).dialog.isShowing());
		assertFalse(d.isFinishing());

		TestRomeActivity rome = Robolectric.buildActivity(TestRomeActivity.class).setup().get();
		assertFalse(rome.isFinishing());
	}
}
