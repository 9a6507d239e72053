/*
 * Helpers shared by the Robolectric tests. openPage builds NavigationActivity from a link intent
 * and runs it through setup. It then uses waitFor to run the main looper until the page's progress
 * dialog is gone, so tests see the finished page. text and screenshot then read what that page
 * shows.
 */
package rs.wm.appbuilder;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.components.navigation.NavigationActivity;

/**
 * Test helpers: runs the main looper while background tasks finish, reads the text a screen
 * shows and saves screenshots under target/screenshots.
 */
public class AppRun {

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs the queued main-looper tasks before each check, such as results posted back by
			// background work. Without it, a condition that is set from the main thread would
			// never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	/** Opens the page as a link to it does: NavigationActivity with its address under Component.AXMLURL. */
	public static ActivityController<NavigationActivity> openPage(String url) {
		return openPage(new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
				.putExtra(Component.AXMLURL, url));
	}

	/** Starts the page screen that a link's intent names and waits until its page has loaded. */
	public static ActivityController<NavigationActivity> openPage(Intent intent) {
		ActivityController<NavigationActivity> page = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
		// dialog is CustomActivity's progress dialog; the assert fails the test if the page has
		// not loaded within waitFor's 20 seconds.
		assertTrue(waitFor(() -> !page.get().dialog.isShowing()));
		return page;
	}

	/** The text of every shown text view under the view, one per line. */
	public static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden text
		// does not appear. Empty text views add no line.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** Lays the activity's window out at 480x800 and saves it as target/screenshots/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exact specs fix the window at 480x800, so every screenshot has the same size however the
		// test window was sized.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		// try-with-resources closes the file even if compress throws. PNG is lossless, so the
		// quality of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
