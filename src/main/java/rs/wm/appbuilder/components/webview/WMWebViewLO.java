/*
 * A LinearLayout usable from XML through its two-argument constructor, which can hand back the
 * WebView among its direct children.
 */
package rs.wm.appbuilder.components.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class WMWebViewLO extends LinearLayout{

	public WMWebViewLO(Context context) {
		super(context);
	}

	public WMWebViewLO(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Find and return this components WebView
	 * @return the first WebView child, or null if there is none
	 */
	public WebView getWMWebView() {
		WebView result = null;
		// Only direct children are scanned, and the first WebView found wins; a WebView nested
		// deeper returns null.
		for (int i=0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof WebView) {
				result = (WebView)getChildAt(i);
				break;
			}
		}
		return result;
	}
	
	
}
