/*
 * Drives HomePageActivity's options-menu handler against a StandInServer that serves
 * src/test/served and records ratings, comments and request lines. Each test launches the
 * launcher, waits for its loading dialog to close, then picks items through choose, which returns
 * the activity intent the choice started. Vote and comment screens are built from those intents
 * and their send buttons pressed. receiveResult then hands the result back, and the checks read
 * the shared "prefs" file and the vote file.
 */
package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RatingBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import rs.wm.appbuilder.voting.CommentsActivity;
import rs.wm.appbuilder.voting.VotingActivity;
import stubs.server.StandInServer;

/**
 * HomePageActivity's menu handler (vote, comments, share). The menu itself stays behind the
 * rating module's expiry date, so the items are chosen through onOptionsItemSelected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	/**
	 * RoboMenuItem carries only an id, so the handler can tell these items apart by these values
	 * alone.
	 */
	private static final int MENU_VOTE = Menu.FIRST, MENU_COMMENTS = Menu.FIRST + 1, MENU_SHARE = Menu.FIRST + 2;
	/**
	 * Holds "true" after an accepted vote. It lives on disk, not in the preferences, so setup and
	 * teardown both delete it to keep one test's vote from leaking into the next.
	 */
	private static final File VOTE_FILE = new File("/sdcard/data/sys/1001");

	private StandInServer server;
	private HomePageActivity home;

	@Before
	public void launch() throws Exception {
		VOTE_FILE.delete();
		server = StandInServer.start(new File("src/test/served"));
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Items are chosen only after loading ends, so the handler sees a launcher that has
		// finished starting.
		assertTrue(AppRun.waitFor(() -> !home.dialog.isShowing()));
	}

	@After
	public void clean() {
		VOTE_FILE.delete();
	}

	@Test
	public void voteCommentAndShare() throws Exception {
		Intent voting = choose(MENU_VOTE);
		assertEquals(VotingActivity.class.getName(), voting.getComponent().getClassName());
		VotingActivity vote = Robolectric.buildActivity(VotingActivity.class, voting).setup().get();
		((RatingBar) vote.findViewById(R.id.rate_bar)).setRating(4);
		AppRun.screenshot(vote, "menu-voting");
		vote.findViewById(R.id.send_btn).performClick();
		assertTrue(AppRun.waitFor(vote::isFinishing));
		// Reads the newest rating, so entries already in the list do not matter.
		Map<String, String> rating = server.ratings.get(server.ratings.size() - 1);
		assertEquals("1001", rating.get("app"));
		// setRating(4) arrives as the float's text.
		assertEquals("4.0", rating.get("rate"));
		// 1 marks an accepted vote; the refused case gives 0.
		assertEquals(1, shadowOf(vote).getResultCode());
		assertTrue(vote.isFinishing());

		// Acts as the return to the launcher: home answers result 1 with the thanks toast, the
		// VOTED flag and the vote file.
		shadowOf(home).receiveResult(voting, 1, null);
		assertEquals("Hvala Vam što ste glasali!", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getBoolean(HomePageActivity.VOTED, false));
		assertEquals("true", Files.readString(VOTE_FILE.toPath()));
		// A new launcher screen in the same process still finds the vote.
		HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// choose and prefs below still act on the first home, so the check rests on the stored
		// flag and file, not on the new screen's menu.
		assertTrue(AppRun.waitFor(() -> !again.dialog.isShowing()));
		assertTrue(prefs().getBoolean(HomePageActivity.VOTED, false));
		// An earlier vote means nothing starts, so choose returns null.
		assertNull(choose(MENU_VOTE));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Već ste glasali!"));

		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		facebookApp.applicationInfo = new ApplicationInfo();
		facebookApp.applicationInfo.packageName = "com.facebook.katana";
		// Comments start CommentsActivity only when a package of this name is installed;
		// refusedApprovalAndMissingFacebookApp checks the case without it.
		shadowOf(home.getPackageManager()).installPackage(facebookApp);
		Intent comments = choose(MENU_COMMENTS);
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		CommentsActivity comment = Robolectric.buildActivity(CommentsActivity.class, comments).setup().get();
		((EditText) comment.findViewById(R.id.edit_name)).setText("Ana");
		((EditText) comment.findViewById(R.id.edit_comment)).setText("Lepa aplikacija, čestitam!");
		AppRun.screenshot(comment, "menu-comments");
		comment.findViewById(R.id.send_btn).performClick();
		assertTrue(AppRun.waitFor(comment::isFinishing));
		assertEquals("Komentar uspešno poslat.", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.comments.get(server.comments.size() - 1);
		assertEquals("Ana", sent.get("author"));
		assertEquals("Lepa aplikacija, čestitam!", sent.get("text"));
		assertTrue(comment.isFinishing());

		// Approval recorded as the app records it after a positive status check.
		prefs().edit().putBoolean(HomePageActivity.ENABLED, true).commit();
		// With ENABLED set, share starts a chooser right away, wrapping an ACTION_SEND whose text
		// is the app's link.
		Intent chooser = choose(MENU_SHARE);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://www.example.test/app", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The rating module's expiry date (31-12-2013) is past, so the menu gets no items. */
	@Test
	public void expiredRatingModuleAddsNoMenuItems() {
		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		assertEquals(0, menu.size());
	}

	/** A rating the server does not take says so, and the vote stays unrecorded and offered. */
	@Test
	public void refusedVoteRecordsNothing() throws Exception {
		Intent voting = choose(MENU_VOTE);
		VotingActivity vote = Robolectric.buildActivity(VotingActivity.class, voting).setup().get();
		// Stopping the server makes the send fail. The finally block starts one again even if the
		// click throws, so server refers to a live instance afterwards.
		StandInServer.stop();
		try {
			vote.findViewById(R.id.send_btn).performClick();
			assertTrue(AppRun.waitFor(vote::isFinishing));
		} finally {
			server = StandInServer.start(new File("src/test/served"));
		}
		assertEquals("Ocena nije poslata. Pokušajte kasnije.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(vote).getResultCode());
		// The failure code goes back to the launcher, which must then record nothing.
		shadowOf(home).receiveResult(voting, 0, null);
		assertFalse(prefs().getBoolean(HomePageActivity.VOTED, false));
		assertFalse(VOTE_FILE.exists());
		assertEquals(VotingActivity.class.getName(), choose(MENU_VOTE).getComponent().getClassName());
	}

	/** The approval check refuses, so share says so and records nothing; comments need the Facebook app. */
	@Test
	public void refusedApprovalAndMissingFacebookApp() {
		// With no ENABLED stored, share first asks the status service. The served answer refuses,
		// so nothing starts and choose returns null.
		assertNull(choose(MENU_SHARE));
		// The toast follows the check's answer, hence the wait.
		assertTrue(AppRun.waitFor(() -> "Aplikacija nije odobrena!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.requests.contains("GET www.app-status.example /appbuilder/check/1001/publicstatus"));
		// Uses contains rather than getBoolean because a refusal stores no key at all, not even
		// false.
		assertFalse(prefs().contains(HomePageActivity.ENABLED));
		assertNull(shadowOf(home).getNextStartedActivity());

		assertNull(choose(MENU_COMMENTS));
		assertEquals("Da bi ste glasali morate prvo instalirati facebook aplikaciju!", ShadowToast.getTextOfLatestToast());
	}

	/** Chooses the menu item and returns the screen it started, if any. */
	private Intent choose(int item) {
		home.onOptionsItemSelected(new RoboMenuItem(item));
		// Takes the next started intent off Robolectric's record, or null when none is left.
		return shadowOf(home).getNextStartedActivity();
	}

	private android.content.SharedPreferences prefs() {
		return home.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}
}
