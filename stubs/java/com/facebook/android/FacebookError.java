// Stand-in for the old Facebook SDK (com.facebook.android), not the real library.
package com.facebook.android;

/** A sign-in error; the stand-in never reports one. */
public class FacebookError extends RuntimeException {
}
