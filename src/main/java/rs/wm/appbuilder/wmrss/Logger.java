/*
 * Static wrappers around Android's Log that tag each message "WM_RSS_PARSER" and log the
 * argument's toString, so a null message throws. Because DEBUGGABLE is a constant true, every call
 * logs.
 */
package rs.wm.appbuilder.wmrss;

import android.util.Log;

/**
 * Utility class for logging.
 */
public class Logger {
	
	private static final String  LOG_TAG   = "WM_RSS_PARSER";
	private static final boolean DEBUGGABLE = true;
	
	private Logger() {}

	public static void debug(Object msg)
	{
		if (DEBUGGABLE) {
			Log.d(LOG_TAG, msg.toString());
		}
	}

	public static void info(Object msg)
	{
		if (DEBUGGABLE) {
			Log.i(LOG_TAG, msg.toString());
		}
	}
	
	public static void trace(Object msg)
	{
		if (DEBUGGABLE) {
			Log.v(LOG_TAG, msg.toString());
		}
	}

	public static void warn(Object msg)
	{
		if (DEBUGGABLE) {
			Log.w(LOG_TAG, msg.toString());
		}
	}

	public static void error(Object msg)
	{
		if (DEBUGGABLE) {
			Log.e(LOG_TAG, msg.toString());
		}
	}
	
}
