/*
 * Sets up the screen that every page shares. It inflates activity_main, keeps the container for
 * the page's views and an inflater to build them, and shows an indeterminate progress dialog at
 * once. Subclasses add their views to l and dismiss dialog when the page has loaded; the tests
 * wait for exactly that.
 */
package rs.wm.appbuilder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base of the page screens: shows activity_main with a progress dialog while the page loads. The
 * page's views go into l.
 */
public class CustomActivity extends Activity {

	protected ArrayList<View> components = new ArrayList<View>();
	protected ProgressDialog dialog;
	protected LinearLayout l;
	protected LayoutInflater linflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		l = (LinearLayout) findViewById(R.id.container);
		linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = ProgressDialog.show(this, "", getResources().getString(R.string.preload_msg), true);
	}
}
