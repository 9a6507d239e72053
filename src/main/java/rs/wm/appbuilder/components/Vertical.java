/*
 * A container component that adds child views to the LinearLayout with id vertical_container, in
 * the order of the setComponent calls.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;

public class Vertical extends Component {

	public Vertical(Context context) {
		super(context, R.layout.vertical_layout);
		
		container = (LinearLayout) view.findViewById(R.id.vertical_container);
	}
	
	/**
	 * The given layout must contain a view with id vertical_container, otherwise container is null
	 * and setComponent throws NullPointerException.
	 */
	public Vertical(Context context, int layout) {
		super(context, layout);
		
		container = (LinearLayout) view.findViewById(R.id.vertical_container);
	}
	
	@Override
	public void setComponent(Component component) {
		container.addView(component.getView());
	}
	
	public void setComponent(View component) {
		container.addView(component);
	}
}
