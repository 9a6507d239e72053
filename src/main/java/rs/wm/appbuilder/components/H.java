/*
 * Heading component that shows HTML text in a clickable TextView and sets its color, size and
 * alignment from strings. A click passes the inherited url to openUrl. The anonymous listener
 * reads that field when the click happens, not when the listener is built, so setComponentUrl may
 * come after the constructor.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.R;

public class H extends Component {
	
	private TextView textView;
	
	public H(Context context) {
		super(context, R.layout.h_layout);
		
		container = (LinearLayout) view.findViewById(R.id.text_container);
		textView = (TextView) view.findViewById(R.id.text_text);
		textView.setClickable(true);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				openUrl(url);
			}
		};
		
		textView.setOnClickListener(listener);
	}
	
	@Override
	public void setText(String text) {
		// TextUtils.concat keeps the spans, so styling from the HTML markup is kept, followed by a
		// trailing space.
		textView.setText(TextUtils.concat(Html.fromHtml(text), " "), TextView.BufferType.SPANNABLE);
	}
	
	@Override
	public void setTextcolor(String color) {
		// Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on anything it cannot read.
		textView.setTextColor(Color.parseColor(color));
	}
	
	public void setTextSize(String size) {
		// The size is parsed as a whole number and applied as scaled pixels, so "18.5" throws
		// NumberFormatException.
		textView.setTextSize(Integer.parseInt(size));
	}
	
	@Override
	public void setComponentUrl(String url) {
		super.setComponentUrl(url);		
		Log.d("", "H url=" + url);
	}
	
	@Override
	public void setAlign(String align) {
		// The base class gets the value first. After that, only center, left, right and top change
		// the gravity, and any other value leaves it as it was.
		super.setAlign(align);
		
		if (align.equals("center")) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);		
		} else if (align.equals("left")) {
			textView.setGravity(Gravity.LEFT);
		} else if (align.equals("right")) {
			textView.setGravity(Gravity.RIGHT);
		} else if (align.equals("top")) {
			textView.setGravity(Gravity.TOP);		
		} 
		
	}
	
}
