/*
 * Navigation bar that holds HorizontalNavigationItemItem buttons. Each added item is put in a list
 * and its view is appended to the container, so the list order matches the display order.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import rs.wm.appbuilder.R;

public class HorizontalNavigationItem extends Component {
	
	private LinearLayout navigationContainer;
	private HorizontalScrollView navScroll;
	private ArrayList<HorizontalNavigationItemItem> navigationItems;
	private HorizontalNavigationItemItem nav1;
	
	public HorizontalNavigationItem(Context context) {
		super(context, R.layout.horizontal_navigationitem);
		
		navigationContainer = (LinearLayout) view.findViewById(R.id.navigation_container);
		navigationItems = new ArrayList<HorizontalNavigationItemItem>();
	}
	
	public void setNavigationItem(HorizontalNavigationItemItem nav) {
		navigationItems.add(nav);
		navigationContainer.addView(nav.getView());
	}
	
	@Override
	public void setComponent(Component nav) {
		// For any other Component type the cast throws ClassCastException before anything is added
		// to the list or the container.
		navigationItems.add((HorizontalNavigationItemItem) nav);
		navigationContainer.addView(nav.getView());
	}
	
	@Override
	public void setTextcolor(String value) {		
		// The color is only stored and is not applied to items already added.
		textColor = value;
	}
	
	public void setFocuscolor(String value) {
		
	}
	
	public void setClickcolor(String value) {
		
	}

}
