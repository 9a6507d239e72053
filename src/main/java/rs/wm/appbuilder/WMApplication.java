/*
 * Stores the Android application instance in a static field when constructed, for global access
 * through a getter.
 */
package rs.wm.appbuilder;

import android.app.Application;

public class WMApplication extends Application {
	private static WMApplication wmApplication;
	
	public WMApplication() {
		wmApplication = this;
	}
	
	public static WMApplication getWMApp() {
		return wmApplication;
	}	
}
