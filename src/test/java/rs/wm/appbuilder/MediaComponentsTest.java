package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndContentImpl;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndEntryImpl;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;

import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.coverflow.CoverFlow;
import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItemSlide;
import rs.wm.appbuilder.components.imageslider.ImagesliderItem;
import rs.wm.appbuilder.components.navigation.NavigationActivity;
import rs.wm.appbuilder.components.videoitem.VideoItem;
import rs.wm.appbuilder.components.videoitem.VideoItemPlayer;
import rs.wm.appbuilder.wmrss.RssEntry;
import stubs.server.StandInServer;

/**
 * Image slider, image navigation, cover flow, RSS lists, sound and video, on
 * pages served from src/test/served/media and opened as a link to them opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaComponentsTest {

	/**
	 * Every MediaPlayer created, in creation order, so players.get(0) is the first sound a page
	 * starts.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
	/**
	 * Kept so soundsPlayAndStop can take down the launcher as well as the page.
	 */
	private ActivityController<HomePageActivity> home;

	@Before
	public void launch() throws Exception {
		StandInServer.start(new File("src/test/served"));
		// Robolectric's MediaPlayer decodes nothing: any data source, here an asset's file
		// descriptor, plays as a one-second sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// Robolectric calls this for every new player, including those the app creates on its own.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The launcher sets up the download, device and sound managers the pages use.
		home = Robolectric.buildActivity(HomePageActivity.class).setup();
	}

	/** Opens the page as a link to it does and waits for banner, page and footer. */
	private static ActivityController<NavigationActivity> open(String name) {
		ActivityController<NavigationActivity> page = AppRun.openPage("http://www.example.test/files/media/" + name);
		assertEquals(3, container(page.get()).getChildCount());
		return page;
	}

	private static LinearLayout container(NavigationActivity page) {
		return page.findViewById(R.id.container);
	}

	/** The page's components, between the banner and the footer. */
	private static ViewGroup components(NavigationActivity page) {
		// Index 1, because the container holds banner, components, footer.
		return (ViewGroup) container(page).getChildAt(1);
	}

	private static Intent started() {
		// Pops the next recorded intent; it is null when the last tap started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A URL ending in .aml must open another NavigationActivity with the URL in the AXMLURL extra;
	 * any other URL must give a VIEW intent whose data is the URL. For example, slider.aml checks
	 * class and extra, while an http URL checks action and data.
	 */
	private static void assertOpens(String url, Intent intent) {
		if (url.endsWith(".aml")) {
			assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(url, intent.getStringExtra(Component.AXMLURL));
		} else {
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
	}

	private static int pixel(ImageView image) {
		// Samples the decoded bitmap at (5,5) so its colour can be compared exactly.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
	}

	/**
	 * Calls onFling directly with a horizontal velocity of ten times the distance: 300 to 100
	 * gives -2000 px/s, a leftward fling to the next item.
	 */
	private static void swipe(Gallery gallery, float fromX, float toX) {
		gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 40, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 40, 0), (toX - fromX) * 10, 0);
	}

	/**
	 * The slides show and rotate on their interval, while the page's sound still
	 * starts; a pause stops the rotation; a fling moves one slide; a tap follows the slide's url.
	 */
	@Test
	public void sliderRotatesFlingsAndFollowsSlideLinks() throws Exception {
		ActivityController<NavigationActivity> page = open("slider.aml");
		ImagesliderItem.CustomGallery slider = page.get().findViewById(R.id.galleryyyyy);
		assertEquals(3, slider.getCount());
		AppRun.screenshot(page.get(), "media-slider");
		// Rotation alone moves the selection from 0 to 1.
		assertTrue(AppRun.waitFor(() -> slider.getSelectedItemPosition() == 1));
		// The rotation's endless task leaves the tasks that start a sound free to run.
		page.get().findViewById(R.id.sound_on_off).performClick();
		assertTrue(AppRun.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).isReallyPlaying()));

		page.pause();
		// Real sleeps let any delayed rotation task come due, and idling the main looper runs
		// whatever was posted.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// Recorded after the pause has settled; it must not change over a further second.
		int stopped = slider.getSelectedItemPosition();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, slider.getSelectedItemPosition());

		// Starting from 0, each fling moves one slide: leftward to 1, then rightward back to 0.
		slider.setSelection(0);
		swipe(slider, 300, 100);
		assertTrue(AppRun.waitFor(() -> slider.getSelectedItemPosition() == 1));
		swipe(slider, 100, 300);
		assertTrue(AppRun.waitFor(() -> slider.getSelectedItemPosition() == 0));

		// Positions 0, 1 and 2 are an external URL, a page link, and a slide whose tap starts
		// nothing.
		slider.performItemClick(slider.getSelectedView(), 0, 0);
		assertOpens("http://www.example.test/first", started());
		slider.performItemClick(slider.getSelectedView(), 1, 1);
		assertOpens("slider.aml", started());
		slider.performItemClick(slider.getSelectedView(), 2, 2);
		assertNull(started());
	}

	/** Each slide shows its image, title and description, none when it has none; a tap follows its url. */
	@Test
	public void imageNavigationShowsSlidesAndFollowsTheirUrl() throws Exception {
		NavigationActivity page = open("imagenavigation.aml").get();
		LinearLayout slides = page.findViewById(R.id.imagenavigationslide_holder);
		AppRun.screenshot(page, "media-imagenavigation");
		assertEquals(3, slides.getChildCount());
		// Flattened text of the three slides; the third has neither title nor description, so it
		// adds no lines.
		assertEquals("Crvena\nPrvi slajd\nZelena\nDrugi slajd\n", AppRun.text(slides));
		int[] colours = { Color.rgb(230, 40, 40), Color.rgb(40, 180, 60), Color.rgb(40, 80, 230) };
		for (int i = 0; i < 3; i++) {
			// Each slide's image decodes to its colour, in order.
			assertEquals(colours[i], pixel(slides.getChildAt(i).findViewById(R.id.imagenavigation_image)));
		}

		slides.getChildAt(0).performClick();
		assertOpens("http://www.example.test/red", started());
		slides.getChildAt(1).performClick();
		assertOpens("coverflow.aml", started());
		slides.getChildAt(2).performClick();
		// The third slide has no URL, so nothing is started.
		assertNull(started());
		// A slide built with its image, title and description takes a description later as well.
		ImageNavigationItemSlide slide = new ImageNavigationItemSlide(page, "http://www.example.test/files/media/red.png", "Crvena", "Prvi");
		slide.setDescription("Drugi");
		assertEquals("Crvena\nDrugi\n", AppRun.text(slide.getView()));
	}

	/**
	 * Cover flows of types 1, 3 and 5 show their slides, one, about one and a half and five to
	 * a screen, type 3 with reflections; a tap follows the slide's url, "#" or none does nothing.
	 */
	@Test
	public void coverFlowsShowSlidesAndFollowTheirUrl() throws Exception {
		NavigationActivity page = open("coverflow.aml").get();
		AppRun.screenshot(page, "media-coverflow");
		// Each component block holds one CoverFlow, of types 1, 3 and 5 in order.
		CoverFlow[] flows = new CoverFlow[3];
		for (int i = 0; i < 3; i++) {
			flows[i] = components(page).getChildAt(i).findViewById(R.id.coverflow);
		}
		assertEquals(2, flows[0].getCount());
		assertEquals(3, flows[1].getCount());
		assertEquals(5, flows[2].getCount());
		// Type 1 and 3 choose their first shown slide; type 5 keeps the page's selection.
		assertEquals(0, flows[0].getSelectedItemPosition());
		assertEquals(1, flows[1].getSelectedItemPosition());
		assertEquals(2, flows[2].getSelectedItemPosition());
		int[] widths = new int[3];
		for (int i = 0; i < 3; i++) {
			// Width of the first slide's view: fewer slides to a screen means a wider slide, so
			// type 1 is wider than type 3, which is wider than type 5.
			widths[i] = ((ImageView) flows[i].getAdapter().getItem(0)).getLayoutParams().width;
		}
		assertTrue(widths[0] > widths[1] && widths[1] > widths[2]);
		// The 120x80 slide gets a mirrored half below it only where reflection is asked for.
		ImageView plain = (ImageView) flows[0].getAdapter().getItem(0);
		ImageView reflected = (ImageView) flows[1].getAdapter().getItem(0);
		assertEquals(80, ((BitmapDrawable) plain.getDrawable()).getBitmap().getHeight());
		// 80 px plus a mirrored half of 40 px gives 120.
		assertEquals(120, ((BitmapDrawable) reflected.getDrawable()).getBitmap().getHeight());

		// On the type 3 flow, position 0 follows an external URL, 1 starts nothing and 2 opens a
		// page.
		flows[1].performItemClick(reflected, 0, 0);
		assertOpens("http://www.example.test/red", started());
		flows[1].performItemClick(reflected, 1, 1);
		assertNull(started());
		flows[1].performItemClick(reflected, 2, 2);
		assertOpens("imagenavigation.aml", started());
		// The type 1 flow's second slide starts nothing either.
		flows[0].performItemClick(plain, 1, 1);
		assertNull(started());
	}

	/**
	 * Compact, double and minimal lists show the feed's entries, compact and double with the
	 * entry's image (from its enclosure, or from an img in its description, quoted either way, else
	 * the placeholder); titles keep the spaces beside their entities; a tap on a row, or on its
	 * picture, follows the entry's link.
	 */
	@Test
	public void rssListsShowTheFeedAndFollowEntryLinks() throws Exception {
		NavigationActivity page = open("rss.aml").get();
		AppRun.screenshot(page, "media-rss");
		ViewGroup compact = components(page).getChildAt(0).findViewById(R.id.rss_container);
		ViewGroup twoColumns = components(page).getChildAt(1).findViewById(R.id.rss_container);
		ViewGroup minimal = components(page).getChildAt(2).findViewById(R.id.rss_container);
		// Title and description of each of the four entries, one line each, in feed order; the
		// entity in the first title keeps the spaces around it.
		String entries = "Sunce & kiša\nOpis prve vesti\nDan i noć\nOpis druge vesti\nTreca vest\nOpis trece vesti\n"
				+ "Bez slike\nOpis bez slike\n";
		assertEquals(entries, AppRun.text(compact));
		// The double list shows the same text, with ">>" after every description.
		assertEquals(entries.replace("vesti\n", "vesti>>\n").replace("Opis bez slike\n", "Opis bez slike>>\n"),
				AppRun.text(twoColumns));
		assertEquals(entries, AppRun.text(minimal));

		int[] colours = { Color.rgb(230, 40, 40), Color.rgb(40, 180, 60), Color.rgb(40, 80, 230) };
		for (int i = 0; i < 3; i++) {
			// Compact rows follow a separator line each.
			assertEquals(colours[i], pixel(compact.getChildAt(2 * i + 1).findViewById(R.id.image_image)));
		}
		// The fourth entry has no image and shows the full placeholder resource, at child 7 =
		// 2*3+1.
		assertEquals(R.drawable.null_image_full,
				shadowOf(((ImageView) compact.getChildAt(7).findViewById(R.id.image_image)).getDrawable()).getCreatedFromResId());
		// Each double-list row holds two entries, left and right; the row at child 2 holds the
		// third entry and the image-less fourth.
		assertEquals(colours[0], pixel(twoColumns.getChildAt(0).findViewById(R.id.rss_double_left_image)));
		assertEquals(colours[1], pixel(twoColumns.getChildAt(0).findViewById(R.id.rss_double_right_image)));
		assertEquals(colours[2], pixel(twoColumns.getChildAt(2).findViewById(R.id.rss_double_left_image)));
		// The image-less right entry shows the wide placeholder, compared by pixel with the bitmap
		// decoded from that resource.
		Bitmap placeholder = ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(R.drawable.null_image_wide)).getBitmap();
		assertEquals(placeholder.getPixel(5, 5), pixel(twoColumns.getChildAt(2).findViewById(R.id.rss_double_right_image)));

		// Child 1 is the first compact row; tapping the picture in child 3 follows the second
		// entry's link.
		compact.getChildAt(1).performClick();
		assertOpens("http://www.example.test/news/1", started());
		compact.getChildAt(3).findViewById(R.id.image_image).performClick();
		assertOpens("http://www.example.test/news/2", started());
		// The right half of the first double row is the second entry.
		twoColumns.getChildAt(0).findViewById(R.id.rss_double_right_container).performClick();
		assertOpens("http://www.example.test/news/2", started());
		// Child 4 of the minimal list follows the third entry's link.
		minimal.getChildAt(4).performClick();
		assertOpens("http://www.example.test/news/3", started());
	}

	/**
	 * An entry built from a ROME item with no date and no description takes its text and its
	 * image, cut at the quote that closes the src, from the item's content block.
	 */
	@Test
	public void rssEntryFromAnItemWithOnlyContent() {
		SyndContent content = new SyndContentImpl();
		// The src must end at its closing quote even though alt follows in the same tag.
		content.setValue("<img src=\"http://www.example.test/files/media/red.png\" alt=\"Sunce\"/>Opis");
		SyndEntry item = new SyndEntryImpl();
		item.setContents(Arrays.asList(content));
		RssEntry entry = new RssEntry(item);
		assertEquals("http://www.example.test/files/media/red.png", entry.getImgUrl());
		// With no description on the item, the whole content value, markup included, becomes the
		// description.
		assertEquals(content.getValue(), entry.getDescription());
		// With no date on the item, the entry's date stays null.
		assertNull(entry.getDate());
	}

	/**
	 * The autoplay sound plays at its volume and loops; a toggle starts and stops its sound; a
	 * sound button plays its sound, a volume of 100 held to 99; leaving the app stops the looping sound.
	 */
	@Test
	public void soundsPlayAndStop() throws Exception {
		ActivityController<NavigationActivity> screen = open("sound.aml");
		NavigationActivity page = screen.get();
		ToggleButton autoplay = (ToggleButton) ((ViewGroup) components(page).getChildAt(0)).getChildAt(0);
		ToggleButton toggle = (ToggleButton) ((ViewGroup) components(page).getChildAt(1)).getChildAt(0);
		Button button = components(page).getChildAt(2).findViewById(R.id.soundonclickitem_btn);
		// Autoplay creates and starts the first player when the page opens, before any tap.
		assertTrue(AppRun.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).isReallyPlaying()));
		assertTrue(AppRun.waitFor(autoplay::isChecked));
		AppRun.screenshot(page, "media-sound");
		// Volumes reach MediaPlayer as fractions, here 0.4; the button's volume of 100 arrives
		// below as 0.99.
		assertEquals(0.4f, shadowOf(players.get(0)).getLeftVolume(), 0.001f);
		assertTrue(players.get(0).isLooping());

		// The toggle's first click creates and starts the second player; its second click releases
		// it, leaving the shadow in END.
		toggle.performClick();
		assertTrue(AppRun.waitFor(() -> players.size() == 2 && shadowOf(players.get(1)).isReallyPlaying()));
		toggle.performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.END));

		// The button's press creates the third player.
		button.performClick();
		assertTrue(AppRun.waitFor(() -> players.size() == 3 && shadowOf(players.get(2)).isReallyPlaying()));
		assertEquals(0.99f, shadowOf(players.get(2)).getLeftVolume(), 0.001f);

		// The page is torn down and then the launcher; only after both must the looping autoplay
		// player have reached END.
		screen.pause().stop().destroy();
		home.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	/**
	 * A video shows its thumbnail, or the placeholder for a missing one; a tap opens its
	 * YouTube link, in the YouTube app when installed, or plays its local copy in the app's own
	 * player, every time that opens.
	 */
	@Test
	public void videoTapsOpenYouTubeOrPlayTheLocalFile() throws Exception {
		NavigationActivity page = open("video.aml").get();
		AppRun.screenshot(page, "media-video");
		ImageView youtube = components(page).getChildAt(0).findViewById(R.id.videoitem_image);
		ImageView local = components(page).getChildAt(1).findViewById(R.id.videoitem_image);
		// The YouTube item's thumbnail is a decoded bitmap; the local item has none and shows the
		// null_video resource.
		assertTrue(youtube.getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.null_video, shadowOf(local.getDrawable()).getCreatedFromResId());

		// With no YouTube app installed, the tap gives a VIEW intent on the web URL.
		youtube.performClick();
		assertOpens("http://www.youtube.com/watch?v=abc123", started());
		// Registers a package under the YouTube app's name so the item's check finds it installed.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.google.android.youtube";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		youtube.performClick();
		// Now the same tap opens the vnd.youtube URI with the same video id.
		assertOpens("vnd.youtube:abc123", started());

		// Runs twice, each time building a new player activity from the recorded intent and
		// tearing it down, so the second opening must start playback too.
		for (int i = 0; i < 2; i++) {
			local.performClick();
			Intent file = started();
			assertEquals(VideoItemPlayer.class.getName(), file.getComponent().getClassName());
			assertEquals("videos/clip.mp4", file.getStringExtra(VideoItem.VIDEO_NAME));
			ActivityController<VideoItemPlayer> player = Robolectric.buildActivity(VideoItemPlayer.class, file).setup();
			ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.videoview));
			// The player reads the file from the storage folder, named as in the intent with ".wm"
			// appended.
			assertEquals("/sdcard/AppBuilder/videos/clip.mp4.wm", video.getVideoPath());
			// Waits until the shadow VideoView records a start.
			assertTrue(AppRun.waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START));
			player.pause().stop().destroy();
		}
	}
}
