/*
 * Shows a web page inside a LinearLayout container inflated from webview_layout. The constructor
 * sets up the WebView: JavaScript and zoom are on, saved passwords and form data are off, alerts
 * are answered silently, and every link loads in the same view. The setters only store the URL,
 * the width and height percentages, the background colour and the alignment. doLoad then sizes the
 * view and loads the URL, so it has to run after them. canGoBack and goBack pass back navigation
 * through to the WebView.
 */
package rs.wm.appbuilder.components.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;

/**
 *  Component that displays a web page inside the app, sized as a percentage of the screen.
 */
public class WMWebView extends Component {

	private String url = "";
	private int size = 0;
	private int width = 0;
	private int height = 0;
	private String background = "";

	private WebView mWebView;
	private LinearLayout container;
	
	private boolean inUse = false;

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public WMWebView(Context context) {
		super(context, R.layout.webview_layout);
		container = (LinearLayout) view.findViewById(R.id.web_layout);

		this.mWebView = (WebView) view.findViewById(R.id.web_view);
		// Enable Javascript
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.setScrollContainer(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setScrollContainer(false);

		// force links to open inside the app
		mWebView.setWebViewClient(new HelloWebViewClient());

		// Add a javascript interface; before Android 4.2 pages could reach any of its methods
		// through reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
	}
	
	
    final class MyWebChromeClient extends WebChromeClient{
    	@Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
            // Confirm the alert without showing a dialog
            result.confirm();
            // Returning true tells the WebView the alert was handled. Calling confirm first
            // unblocks the page script, which waits for the alert to end, and no dialog is ever
            // shown.
            return true;
        }
    }

	final class DemoJavaScriptInterface {

		public void clickOnAndroid() {

		}
		
	}

	// To force links to open inside the app
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loading the URL into the same view means the WebView itself
			// does not hand the navigation off elsewhere.
			return true;
		}
	}
	
	/**
	 * The height left for the page is the display height minus the banner and footer drawable
	 * heights. The percentages are applied to that space and to the display width, and the result
	 * is written back into the view's layout params before loading.
	 */
	public void doLoad() {
		// The bitmap is decoded only to read its height, then recycled at once to free its pixels.
		Bitmap bitmapBanner = BitmapFactory.decodeResource(getResources(), R.drawable.samsung_banner);
		int hBanner = bitmapBanner.getHeight();
		
		bitmapBanner.recycle();
		
		Bitmap bitmapFooter = BitmapFactory.decodeResource(getResources(), R.drawable.footer_wm);
		int hFooter = bitmapFooter.getHeight();
		bitmapFooter.recycle();
		
		
		int hSize = hBanner + hFooter;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int wDisplay = display.getWidth();
		int hDisplay = display.getHeight();
		
		int hNew = hDisplay - hSize;

		
		ViewGroup.LayoutParams params = mWebView.getLayoutParams();

		// Example: a 480x800 display with a 100 px banner and a 60 px footer gives hNew 640. A
		// width of 80 gives 384 px, and a height of 50 gives 640*50/100 - 60 = 260 px. Values
		// outside 1..100, including the default 0, mean full width and a 50% height.
		if (width > 0 && width <= 100) {
			params.width = (wDisplay * width) / 100;
			if (height > 0 && height <= 100) {
				params.height = (hNew * height) / 100 - hFooter;
			} else {
				params.height = ((hNew * 50) / 100) - hFooter;
			}
		} else {
			params.width = wDisplay;
			if (height > 0 && height <= 100) {
				params.height = (hNew * height) / 100 - hFooter;
			} else {
				params.height = ((hNew * 50) / 100) - hFooter;
			}
		}
		// Setting the params again makes the new size take effect.
		mWebView.setLayoutParams(params);
				
		Log.d("LOAD URL", "LOAD URL" + url);
		mWebView.loadUrl(url);

	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	/**
	 * The URL loaded by the web view.
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * The URL loaded by the web view.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The width is a percentage of the width of the screen used by the web view.
	 */
	@Override
	public void setWidth(String width) {
		// If the text is not a number, the previous width is kept. With the default of 0, doLoad
		// uses the full display width.
		try {
			this.width = Integer.parseInt(width);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The height is a percentage of the available screen height used by the web view.
	 */
	@Override
	public void setHeight(String height) {
		// If parsing fails, the previous height is kept. With the default of 0, doLoad falls back
		// to 50%.
		try {
			this.height = Integer.parseInt(height);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The background color in which the WebView will be displayed
	 */
	@Override
	public void setBgcolor(String bgcolor) {
		// A null value changes nothing. Any other value is stored even when Color.parseColor
		// rejects it, and the colour is applied to the inflated root view rather than to the
		// WebView.
		if (bgcolor != null) {
			this.bgcolor = bgcolor;
			try {
				view.setBackgroundColor(Color.parseColor(bgcolor));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getBgcolor() {
		return bgcolor;
	}

	public String getAlign() {
		return align;
	}

	/**
	 * Sets the alignment of web view to the container
	 */
	@Override
	public void setAlign(String align) {
		this.align = align;
		// align must not be null. Any unrecognised value is stored, but the container's gravity
		// stays as it was.
		if (align.equals("center")) {
			container.setGravity(Gravity.CENTER);
		} else if (align.equals("left")) {
			container.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else if (align.equals("right")) {
			container.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else if (align.equals("top")) {
			container.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else if (align.equals("bottom")) {
			container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
	}

}
