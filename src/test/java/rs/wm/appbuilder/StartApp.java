/*
 * Starts whatever activity the manifest names as launcher, with a StandInServer serving
 * src/test/served. It waits for the page's container to fill, then prints the page text and the
 * screenshot path, asserting nothing.
 */
package rs.wm.appbuilder;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * The README's start, not part of the test run (mvn test -Dtest=StartApp): launches the
 * manifest's launcher activity, lets the page load, prints its text and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start(new java.io.File("src/test/served"));
		// Looked up from the package manager, so the run follows the manifest rather than a class
		// named in code.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		LinearLayout page = activity.findViewById(R.id.container);
		// The wait's result is not checked, so a page that never loads still prints, with empty
		// text.
		AppRun.waitFor(() -> page.getChildCount() > 0);
		System.out.println("Launched " + launcher.getName() + ", the page shows:");
		System.out.println(AppRun.text(page));
		System.out.println("Screenshot: " + AppRun.screenshot(activity, "home").getAbsolutePath());
	}
}
