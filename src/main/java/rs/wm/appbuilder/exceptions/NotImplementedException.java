/*
 * Checked exception that logs its text as a warning when constructed, even if it is never thrown.
 */
package rs.wm.appbuilder.exceptions;

import android.util.Log;

public class NotImplementedException extends Exception {

	public NotImplementedException(String string) {
		Log.w("NotImplementedException", string+"");
	}

}
