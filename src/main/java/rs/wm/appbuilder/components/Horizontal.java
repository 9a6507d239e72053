/*
 * Row container that inflates a layout holding a LinearLayout and appends the views of child
 * components to it in call order. The second constructor takes a layout and a style. It reads the
 * wm_textcolor and wm_textsize attributes of that style into textColor and textSize, and
 * getTextSize exposes the size.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;

public class Horizontal extends Component {
	
	private String textSize;
	
	public Horizontal(Context context) {
		super(context, R.layout.horizontal_layout);
		container = (LinearLayout) view.findViewById(R.id.horizontal_container);
	}
	
	public Horizontal(Context context, int layoutId, int styleId) {
		super(context, layoutId);
		
		container = (LinearLayout) view.findViewById(R.id.horizontal_container);
		
		// Each attribute is fetched with its own one-element array, so index 0 is always that
		// attribute. getString gives null when the style does not define it.
		TypedArray a = context.getTheme().obtainStyledAttributes(styleId, new int[] { R.attr.wm_textcolor });
        if (a.length() > 0) {
        	textColor = a.getString(0);
        }
        
        a = context.getTheme().obtainStyledAttributes(styleId, new int[] { R.attr.wm_textsize });
        if (a.length() > 0) {
        	textSize = a.getString(0);
        }
	}
	
	@Override
	public void setComponent(Component component) {
		// Views are only appended, so the order of setComponent calls is the order of the children
		// in the container.
		container.addView(component.getView());
	}
	
	public void setComponent(View component) {
		container.addView(component);
	}

	@Deprecated
	public void setStyle(String style) {
		container = (LinearLayout) view.findViewById(R.id.horizontal_container);	
	}
	
	@Override
	public void setAlign(String align) {
		// Gravity here places the children inside the row. Left and right also center them
		// vertically, and top and bottom center them horizontally. Any other value only updates
		// the stored align.
		this.align = align;
		if (align.equals("center")) {
			container.setGravity(Gravity.CENTER);
		} else if (align.equals("left")) {
			container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (align.equals("right")) {
			container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else if (align.equals("top")) {
			container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		} else if (align.equals("bottom")) {
			container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
	}
	
	public String getTextSize() {
		return textSize;
	}
		
}
