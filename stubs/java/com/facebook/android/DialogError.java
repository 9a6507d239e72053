// Stand-in for the old Facebook SDK (com.facebook.android), not the real library.
package com.facebook.android;

/** A sign-in dialog error; the stand-in never reports one. */
public class DialogError extends Exception {
}
