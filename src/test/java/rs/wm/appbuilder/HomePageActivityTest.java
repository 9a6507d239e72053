/*
 * Checks that the package's launch intent resolves to HomePageActivity, and that the activity
 * built from it fills its container with the shipped main page between two images.
 */
package rs.wm.appbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launcher shows the shipped main page between the banner and the footer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageActivityTest {

	@Test
	public void launcherShowsMainPage() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("rs.wm.appbuilder");
		assertEquals(HomePageActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(HomePageActivity.class, launch).setup().get();
		LinearLayout page = activity.findViewById(R.id.container);
		// The page fills in asynchronously; three children means banner, page and footer have all
		// been added.
		assertTrue(AppRun.waitFor(() -> page.getChildCount() == 3));
		AppRun.screenshot(activity, "home");

		assertTrue(page.getChildAt(0) instanceof ImageView);
		assertTrue(page.getChildAt(2) instanceof ImageView);
		// The middle child holds the page; its flattened text must include all three shipped
		// strings.
		String text = AppRun.text(page.getChildAt(1));
		assertTrue(text, text.contains("Dobrodošli"));
		assertTrue(text, text.contains("Ovo je početna strana aplikacije."));
		assertTrue(text, text.contains("Početna strana"));
	}
}
