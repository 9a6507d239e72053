/*
 * Declares two private static fields, one image navigation item and one image slider item, with no
 * methods.
 */
package rs.wm.appbuilder.components;

import rs.wm.appbuilder.components.imagenavigation.ImageNavigationItem;
import rs.wm.appbuilder.components.imageslider.ImagesliderItem;

public class StaticComponents {

	private static ImageNavigationItem imageNavigationItem; 
	private static ImagesliderItem imagesliderItem; 

}
