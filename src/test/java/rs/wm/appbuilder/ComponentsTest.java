/*
 * Robolectric tests that load pages from StandInServer into NavigationActivity and check what each
 * element builds. A server and the launcher activity are set up before each test. open then loads
 * a page, saves a screenshot and returns the middle of the container's three children, which holds
 * the page's element views in order. tap clicks a view and reads the next started intent, which
 * assertOpensPage and assertOpensWeb check against a page address or an ACTION_VIEW link. Further
 * checks build components directly on the page's context and exercise DataDownloadManager's image
 * cache.
 */
package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.FooterItem;
import rs.wm.appbuilder.components.H;
import rs.wm.appbuilder.components.ImageItem;
import rs.wm.appbuilder.components.P;
import rs.wm.appbuilder.components.TitlebarItem_old;
import rs.wm.appbuilder.components.TwoImageListItemBlock;
import rs.wm.appbuilder.components.navigation.NavigationActivity;
import stubs.server.StandInServer;

/** Text and layout, images, buttons and navigation, and the search box on pages served over http. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {

	/**
	 * Base address of every page and image here. A started page must carry this base followed by
	 * the page name.
	 */
	private static final String PAGES = "http://www.example.test/files/components/";
	private StandInServer server;

	@Before
	public void launch() throws Exception {
		// Started before the launcher, so every page and image request in a test reaches this
		// server; the cache test counts its requests.
		server = StandInServer.start(new File("src/test/served"));
		// The launcher sets up what every screen shares (storage, screen size).
		Robolectric.buildActivity(HomePageActivity.class).setup();
	}

	/** Opens the page as a link does and returns its container's views, one per element. */
	private ViewGroup open(String page) throws Exception {
		// Worked: text.aml gives the screenshot name components-text.
		return show(AppRun.openPage(PAGES + page).get(), "components-" + page.replace(".aml", ""));
	}

	private ViewGroup show(NavigationActivity nav, String screenshot) throws Exception {
		LinearLayout screen = nav.findViewById(R.id.container);
		// Every page here must give exactly three container children; the page's elements are all
		// in the second one, at index 1.
		assertEquals(3, screen.getChildCount());
		AppRun.screenshot(nav, screenshot);
		return (ViewGroup) screen.getChildAt(1);
	}

	/** Taps the view and returns the activity it started. */
	private static Intent tap(View v) {
		// performClick returns true only if the view has a click listener. A listener that starts
		// nothing makes the queue return null.
		assertTrue(v.performClick());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertOpensPage(String page, Intent started) {
		assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(PAGES + page, started.getStringExtra(Component.AXMLURL));
	}

	private static void assertOpensWeb(String url, Intent started) {
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}

	private static TextView text(ViewGroup parent, int child) {
		// Each h or p child is a wrapper with a text_text TextView inside; child is its index
		// among the parent's children.
		return ((ViewGroup) parent.getChildAt(child)).findViewById(R.id.text_text);
	}

	private static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	private static int pixel(View image) {
		// Reads pixel (1,1), inside the picture, so a single-coloured test image gives one
		// expected colour.
		return bitmap(image).getPixel(1, 1);
	}

	@Test
	public void textAndLayoutShowWithTheirStyles() throws Exception {
		ViewGroup page = open("text.aml");
		// Lines follow the view tree depth first and must match exactly, trailing spaces included.
		assertEquals("Naslovna traka\nNaslov \nPasus masno\nU vertikali\nLevo\nDesno\nDonja traka\nTraka \nPodnozje\nPosle\n",
				AppRun.text(page));
		assertEquals(Color.parseColor("#ffffee"), ((ColorDrawable) page.getBackground()).getColor());
		assertEquals(10, page.getPaddingTop());
		TextView title = page.getChildAt(0).findViewById(R.id.titlebaritem_text);
		assertEquals(Color.YELLOW, title.getCurrentTextColor());
		// Text sizes are compared exactly, with no tolerance.
		assertEquals(22f, title.getTextSize(), 0f);
		TextView h = text(page, 1);
		assertEquals(Color.parseColor("#aa0000"), h.getCurrentTextColor());
		assertEquals(24f, h.getTextSize(), 0f);
		// Gravity is masked to its horizontal part, so vertical bits do not affect the comparison.
		assertEquals(Gravity.CENTER_HORIZONTAL, h.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		TextView p = text(page, 2);
		assertEquals(Color.parseColor("#006600"), p.getCurrentTextColor());
		assertEquals(Gravity.RIGHT, p.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(30, page.getChildAt(2).getPaddingLeft());
		View line = page.getChildAt(3).findViewById(R.id.line_tv);
		assertEquals(Color.RED, ((ColorDrawable) line.getBackground()).getColor());
		assertEquals(6, line.getHeight());
		assertEquals(8, page.getChildAt(5).getPaddingTop());
		// p and h without their own colour and size take those of the horizontal's layout style, until it closes.
		ViewGroup two = (ViewGroup) page.getChildAt(6);
		assertEquals(Color.parseColor("#333333"), text(two, 0).getCurrentTextColor());
		assertEquals(16f, text(two, 0).getTextSize(), 0f);
		assertEquals(Color.parseColor("#0000cc"), text(two, 1).getCurrentTextColor());
		assertEquals(Color.parseColor("#eeeeee"), text((ViewGroup) page.getChildAt(7), 0).getCurrentTextColor());
		TextView bar = text((ViewGroup) page.getChildAt(8), 0);
		assertEquals(Color.WHITE, bar.getCurrentTextColor());
		assertEquals(20f, bar.getTextSize(), 0f);
		assertEquals(14f, text(page, 10).getTextSize(), 0f);
		// Image alignment and sizes replace the earlier ones; the old title bar finds its views.
		assertEquals(0, imageRules(page.getChildAt(0), R.id.navigmaske).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		FooterItem footer = new FooterItem(page.getContext());
		footer.setAlignImage("right");
		// A fresh FooterItem set to align right must not keep a left rule on its image either.
		assertEquals(0, imageRules(footer.getView(), R.id.navigmaske_ft).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		P sized = new P(page.getContext());
		// Worked: after height 40 and width 100, setting height 60 must keep width at 100; each
		// setter changes only its own dimension.
		sized.setHeight(40);
		sized.setWidth(100);
		assertEquals(40, sized.getView().getLayoutParams().height);
		sized.setHeight(60);
		assertEquals(100, sized.getView().getLayoutParams().width);
		assertEquals(60, sized.getView().getLayoutParams().height);
		TitlebarItem_old old = new TitlebarItem_old(page.getContext());
		// The bold tags must not show: the text reads as one line without markup.
		old.setText("Stara <b>traka</b>");
		old.setAlign("right");
		old.setImage(PAGES + "red.png");
		assertEquals("Stara traka\n", AppRun.text(old.getView()));
		assertEquals(Color.rgb(220, 30, 30), pixel(old.getView().findViewById(R.id.navigmaske)));
	}

	private static RelativeLayout.LayoutParams imageRules(View parent, int image) {
		// The cast assumes the image sits in a RelativeLayout.
		return (RelativeLayout.LayoutParams) parent.findViewById(image).getLayoutParams();
	}

	/** A container's htextcolor and ptextcolor colour its h and p that have no colour of their own, until it closes. */
	@Test
	public void containerTextColoursComeAfterTheElementsAndTheHorizontals() throws Exception {
		NavigationActivity nav = AppRun.openPage(PAGES + "colours.aml").get();
		AppRun.screenshot(nav, "components-colours");
		LinearLayout screen = nav.findViewById(R.id.container);
		// Children 1 and 2 are two containers on the same page; only the first sets text colours.
		ViewGroup first = (ViewGroup) screen.getChildAt(1), second = (ViewGroup) screen.getChildAt(2);
		assertEquals("Naslov \nTekst\nZeleno\nU horizontali\n", AppRun.text(first));
		assertEquals(Color.WHITE, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(Color.parseColor("#aa0000"), text(first, 0).getCurrentTextColor());
		assertEquals(Color.parseColor("#0000aa"), text(first, 1).getCurrentTextColor());
		assertEquals(Color.parseColor("#006600"), text(first, 2).getCurrentTextColor());
		assertEquals(Color.parseColor("#333333"), text((ViewGroup) first.getChildAt(3), 0).getCurrentTextColor());
		// The next container's h and p keep the colours they are built with (on the application context, as pages are).
		assertEquals(((TextView) new H(nav.getApplicationContext()).getView().findViewById(R.id.text_text)).getCurrentTextColor(),
				text(second, 0).getCurrentTextColor());
		// As for H above, the expected colour comes from a freshly built P instead of being
		// written out, so it follows whatever default the component has.
		assertEquals(((TextView) new P(nav.getApplicationContext()).getView().findViewById(R.id.text_text)).getCurrentTextColor(),
				text(second, 1).getCurrentTextColor());
	}

	@Test
	public void imagesShowAndTapsFollowTheirUrl() throws Exception {
		ViewGroup page = open("images.aml");
		assertEquals("Stavka\nOpis stavke\nLevi\npodnaslov levo\ntekst levo\nDesni\npodnaslov desno\ntekst desno\nKraj \n",
				AppRun.text(page));
		// Expected colours of red.png and blue.png at pixel (1,1).
		int red = Color.rgb(220, 30, 30), blue = Color.rgb(30, 60, 220);
		ImageView cached = page.getChildAt(0).findViewById(R.id.image_image);
		assertEquals(red, pixel(cached));
		// The page gives the first image a width of 160, checked on the laid-out view rather than
		// on its bitmap.
		assertEquals(160, cached.getWidth());
		assertEquals(blue, pixel(page.getChildAt(1).findViewById(R.id.image_image)));
		// An image that does not load is left showing null_image_full; sameAs compares size and
		// pixels, not identity.
		Bitmap placeholder = ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(R.drawable.null_image_full)).getBitmap();
		assertTrue(placeholder.sameAs(bitmap(page.getChildAt(2).findViewById(R.id.image_image))));
		assertEquals(blue, pixel(page.getChildAt(3).findViewById(R.id.imagelistitem_image)));
		assertEquals(red, pixel(page.getChildAt(4).findViewById(R.id.twoimagelistitem_image_left)));
		assertEquals(blue, pixel(page.getChildAt(4).findViewById(R.id.twoimagelistitem_image_right)));
		assertEquals(Color.parseColor("#009688"), pixel(page.getChildAt(5).findViewById(R.id.twoimagesitem_imageleft)));
		// The served images are 80 wide, so a 40-wide bitmap shows that this element's resize was
		// applied.
		assertEquals(40, bitmap(page.getChildAt(6).findViewById(R.id.image_image)).getWidth());
		// A size of zero or no number after the image has loaded leaves it as it is.
		ImageItem image = new ImageItem(page.getContext());
		image.setImage(PAGES + "red.png");
		image.setResize("0");
		image.setResize("x");
		// Worked: red.png loads at 80 wide and is still 80 after both calls.
		assertEquals(80, bitmap(image.getView().findViewById(R.id.image_image)).getWidth());
		// A block on its own layout shows its image and texts.
		TwoImageListItemBlock block = new TwoImageListItemBlock(page.getContext());
		block.setImage(PAGES + "blue.png");
		block.setTitleLeft("Blok");
		block.setSubTitleLeft("podnaslov");
		block.setTextLeft("tekst");
		assertEquals("Blok\npodnaslov\ntekst\n", AppRun.text(block.getView()));
		assertEquals(blue, pixel(block.getView().findViewById(R.id.twoimagelistitem_image_left)));

		assertOpensPage("next.aml", tap(page.getChildAt(0).findViewById(R.id.image_image)));
		// This image has a click listener that starts nothing, so tap returns null.
		assertNull(tap(page.getChildAt(1).findViewById(R.id.image_image)));
		assertOpensPage("next.aml", tap(page.getChildAt(3)));
		assertOpensPage("next.aml", tap(page.getChildAt(4).findViewById(R.id.twoimagelistitem_leftblock)));
		// Page names open NavigationActivity under PAGES, while full http links open ACTION_VIEW.
		assertOpensWeb("http://www.example.org/right", tap(page.getChildAt(4).findViewById(R.id.twoimagelistitem_rightblock)));
		assertOpensPage("next.aml", tap(page.getChildAt(5).findViewById(R.id.twoimagesitem_imageleft)));
		assertOpensWeb("http://www.example.org/right", tap(page.getChildAt(5).findViewById(R.id.twoimagesitem_imageright)));
	}

	@Test
	public void buttonsAndNavigationFollowTheirUrl() throws Exception {
		ViewGroup page = open("buttons.aml");
		assertEquals("Dalje\nPrva\nWeb\nSajt\nGore\nDole\nSajt\nSajt\n", AppRun.text(page));
		Intent next = tap(page.getChildAt(0).findViewById(R.id.buttonitem_btn));
		assertOpensPage("next.aml", next);
		// The horizontal navigation's buttons sit in navigation_container, while the vertical
		// one's are its direct children.
		ViewGroup horizontal = page.getChildAt(1).findViewById(R.id.navigation_container);
		assertOpensPage("next.aml", tap(horizontal.getChildAt(0).findViewById(R.id.navigation_btn)));
		assertOpensWeb("http://www.example.org/h", tap(horizontal.getChildAt(1).findViewById(R.id.navigation_btn)));
		assertOpensWeb("http://www.example.org/h", tap(horizontal.getChildAt(2).findViewById(R.id.navigation_btn)));
		ViewGroup vertical = (ViewGroup) page.getChildAt(2);
		assertOpensPage("next.aml", tap(vertical.getChildAt(0).findViewById(R.id.navigation_btn)));
		assertOpensWeb("http://www.example.org/v", tap(vertical.getChildAt(1).findViewById(R.id.navigation_btn)));
		assertOpensWeb("http://www.example.org/v", tap(vertical.getChildAt(2).findViewById(R.id.navigation_btn)));
		assertOpensWeb("http://www.example.org/b", tap(page.getChildAt(3).findViewById(R.id.buttonitem_btn)));
		// The first button's intent is opened as the link would open it, and the next page must
		// show only its own text.
		assertEquals("Druga strana \n", AppRun.text(show(AppRun.openPage(next).get(), "components-next")));
	}

	@Test
	public void searchOpensTheTypedQuery() throws Exception {
		ViewGroup page = open("search.aml");
		((EditText) page.findViewById(R.id.googlesearch_text)).setText("kafa & čaj");
		assertOpensWeb("http://www.google.com/search?q=kafa%20%26%20%C4%8Daj", tap(page.findViewById(R.id.googlesearch_btn)));
	}

	@Test
	public void staticImagesAreCachedUntilTheyExpireDynamicOnesNever() throws Exception {
		String url = PAGES + "blue.png?rule";
		// Requests are counted from here, so only this test's downloads count.
		int before = server.requests.size();
		assertEquals(80, DataDownloadManager.downloadImage("static", url).getWidth());
		assertEquals(80, DataDownloadManager.downloadImage("static", url).getWidth());
		// The second static call is served from the cache: one request for two calls.
		assertEquals(1, server.requests.size() - before);
		File cached = new File(DataDownloadManager.path + DataDownloadManager.getFileName(url));
		// Backdating the cached file one second past IMAGE_EXPIRATION_TIME makes the next static
		// call fetch again, the second request.
		assertTrue(cached.setLastModified(System.currentTimeMillis() - DataDownloadManager.IMAGE_EXPIRATION_TIME - 1000));
		assertEquals(80, DataDownloadManager.downloadImage("static", url).getWidth());
		assertEquals(80, DataDownloadManager.downloadImage("dynamic", url).getWidth());
		assertEquals(80, DataDownloadManager.downloadImage("dynamic", url).getWidth());
		// dynamic never reads the cache, so each of its two calls requests again, giving 4 in all.
		assertEquals(4, server.requests.size() - before);
		// Addresses without a scheme come from the assets; a type other than static and dynamic gives nothing.
		assertEquals(200, DataDownloadManager.downloadImage("static", "images/logo.png").getWidth());
		assertNull(DataDownloadManager.downloadImage("other", url));
		// Neither the asset read nor the unknown type made a request: the count stays at 4.
		assertEquals(4, server.requests.size() - before);
	}
}
