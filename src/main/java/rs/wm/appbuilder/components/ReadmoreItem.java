/*
 * Read-more button component. The text, size and color setters write to one Button, and each
 * ignores null. A non-empty url is stored and then handed to the inherited setUrlOnClick.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;

public class ReadmoreItem extends Component {
	
	Button button;
	
	public ReadmoreItem(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	public ReadmoreItem(Context context) {
		super(context, R.layout.component_readmoreitem);				
		
		container = (LinearLayout) view.findViewById(R.id.morelinkitem_container);
		button = (Button) view.findViewById(R.id.morelinkitem_btn);
		
	}
	
	@Override
	public void setText(String text) {
		if (text != null) {
			button.setText(text);		
		}
		Log.d("d", "" + text);
	}
	
	public void setTextSize(String textSize) {
		if (textSize != null) {
			// Fractional sizes such as "14.5" are accepted here, unlike the integer parsing in P
			// and H.
			button.setTextSize(Float.parseFloat(textSize));
		}
	}
	
	@Override
	public void setTextcolor(String textColor) {
		if (textColor != null) {
			button.setTextColor(Color.parseColor(textColor));		
		}
	}
	
	@Override
	public void setComponentUrl(String url) {
		this.url = url;
		
		// An empty url is stored but sets up no click handling, and a null url throws
		// NullPointerException on equals.
		if (!url.equals("")) {
			setUrlOnClick();
		}
	}
	
	
}
