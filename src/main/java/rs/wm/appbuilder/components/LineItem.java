/*
 * Line component with an inner view whose background color comes first from the wm_bgcolor
 * attribute of line_item_style. Both the color and the line's height can be changed later through
 * the overridden setters.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;

public class LineItem extends Component {
	
	private LinearLayout line;
	
	public LineItem(Context context) {
		super(context, R.layout.lineitem_layout);				
		
		container = (LinearLayout) view.findViewById(R.id.line_container);
		line = (LinearLayout) view.findViewById(R.id.line_tv);
		
		// The style value goes through the overridden setBgcolor, so it colors the inner line view
		// and not the container.
		TypedArray a = context.getTheme().obtainStyledAttributes(R.style.line_item_style, new int[] { R.attr.wm_bgcolor });
        if (a.length() > 0) {
        	setBgcolor(a.getString(0));
        }
        // The TypedArray is recycled once its value has been read.
        a.recycle();
	}	
	
	@Override
	public void setBgcolor(String bgcolor) {
		line.setBackgroundColor(Color.parseColor(bgcolor));
	}
	
	@Override
	public void setHeight(int height) {
		// The cast requires the line's parent to be a LinearLayout. The height is in pixels, and
		// setLayoutParams makes the change take effect.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
		params.height = height;
		line.setLayoutParams(params);
	}
	
	@Override
	public void setHeight(String height) {
		setHeight(Integer.parseInt(height));
	}
	

}
