/*
 * A navigation component that collects VerticalNavigationItemItem children, keeping each one in
 * navigationItems and adding its view to navigation_container. setTextcolor only stores the color,
 * while setClickcolor and setFocuscolor ignore their values.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import rs.wm.appbuilder.R;

public class VerticalNavigationItem extends Component {
	private HorizontalNavigationItemItem nav1;
	private HorizontalScrollView navScroll;
	/**
	 * Field initializers run after the super(...) call, so view is already set up when this lookup
	 * runs.
	 */
	private LinearLayout navigationContainer = (LinearLayout) view.findViewById(R.id.navigation_container);
	private ArrayList<VerticalNavigationItemItem> navigationItems = new ArrayList<VerticalNavigationItemItem>();
	
	public VerticalNavigationItem(Context context) {
		super(context, R.layout.vertical_navigationitem_layout);
	}
	
	public void setNavigationItem(VerticalNavigationItemItem nav) {
		navigationItems.add(nav);
		navigationContainer.addView(nav.getView());
	}
	
	@Override
	public void setComponent(Component nav) {
		// Any component that is not a VerticalNavigationItemItem makes this cast throw
		// ClassCastException before anything is added.
		navigationItems.add((VerticalNavigationItemItem) nav);
		navigationContainer.addView(nav.getView());
	}

	@Override
	public void setTextcolor(String color) {
		this.textColor = color;
	}
	
	public void setClickcolor(String value) {
	}
	
	public void setFocuscolor(String value) {
	}

}
