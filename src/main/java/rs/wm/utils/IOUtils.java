/*
 * Closes any Closeable while tolerating null; errors on close are only printed.
 */
package rs.wm.utils;

import java.io.Closeable;

public class IOUtils {

	/**
	 * Closes the stream, ignoring null and any error on close.
	 */
	public static void closeGracefully(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
