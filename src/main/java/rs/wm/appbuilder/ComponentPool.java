/*
 * Contract for a source that hands out image navigation items, image slider items and web view
 * components.
 */
package rs.wm.appbuilder;

import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItem;
import rs.wm.appbuilder.components.imageslider.ImagesliderItem;
import rs.wm.appbuilder.components.webview.WMWebView;

public interface ComponentPool {

	public ImageNavigationItem getImageNavigationItem();

	public ImagesliderItem getImagesliderItem();

	public WMWebView getWMWebView();

}
