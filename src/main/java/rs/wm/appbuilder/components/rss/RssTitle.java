/*
 * Heading component that shows HTML text in one TextView from component_rss_h and lets callers set
 * its background, text color, size and alignment from strings; the text, color and size setters
 * ignore null.
 */
package rs.wm.appbuilder.components.rss;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;

public class RssTitle extends Component {
	
	private TextView textView;
	
	public RssTitle(Context context) {
		super(context, R.layout.component_rss_h);
		container = (LinearLayout) view.findViewById(R.id.text_container);
		textView = (TextView) view.findViewById(R.id.text_text);
	}
	
	public void setText(String text) {
		if(text != null)
			textView.setText(Html.fromHtml(text));
	}
	
	public void setBgcolor(String color) {
		// Only the TextView gets this background, not the surrounding container; Color.parseColor
		// throws IllegalArgumentException on an unknown color string.
		if(color != null)
			textView.setBackgroundColor(Color.parseColor(color));
	}
	
	public void setTextcolor(String color) {
		if(color != null)
			textView.setTextColor(Color.parseColor(color));
	}
	
	public void setTextSize(String size) {
		// The size is parsed as a whole number, so "18" gives 18 scaled pixels; a non-numeric
		// string throws NumberFormatException.
		if(size != null)
			textView.setTextSize(Integer.parseInt(size));
	}
	
	public void setAlign(String align){
		super.setAlign(align);
		
		// Values other than these four leave the text gravity as it was, after the base class has
		// handled the alignment.
		if(align.equals("center"))
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
		else if(align.equals("left"))
			textView.setGravity(Gravity.LEFT);
		else if(align.equals("right"))
			textView.setGravity(Gravity.RIGHT);
		else if(align.equals("top"))
			textView.setGravity(Gravity.TOP);
		
	}

}
