/*
 * Android activity that runs only the base creation steps and sets no content view.
 */
package rs.wm.rome;

import android.app.Activity;
import android.os.Bundle;

public class TestRomeActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
}
