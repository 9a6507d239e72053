// Stand-in for the old Facebook SDK (com.facebook.android), not the real library.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** A sign-in that always completes at once, with no token. */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * Ignores appId; the old SDK's constructor throws IllegalArgumentException when it is null.
	 */
	public Facebook(String appId) {
	}

	/** Reports completion to the listener, with an empty Bundle. */
	public void authorize(Activity activity, DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	/** Nothing to do: authorize never starts another activity. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** No sign-in service, so no token. */
	public String getAccessToken() {
		return null;
	}
}
