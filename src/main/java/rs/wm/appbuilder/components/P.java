/*
 * Paragraph component that applies HTML text, a color, a size, a text appearance style and an
 * alignment to one TextView inside a LinearLayout container.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.R;

/**
 * Paragraph rendered from HTML. Like H, it keeps the markup's styling; unlike H, it has no click listener.
 */
public class P extends Component {
	
	private TextView textView;
	
	public P(Context context) {
		super(context, R.layout.p_layout);
		
		container = (LinearLayout) view.findViewById(R.id.text_container);
		textView = (TextView) view.findViewById(R.id.text_text);
	}
	
	@Override
	public void setText(String text) {
		textView.setText(Html.fromHtml(text));
	}
	
	@Override
	public void setTextcolor(String color) {
		textView.setTextColor(Color.parseColor(color));
	}
	
	public void setTextSize(String size) {
		// The size must be a whole number and is applied as scaled pixels.
		textView.setTextSize(Integer.parseInt(size));
	}
	
	public void setTextAppearance(int styleId) {
		// The style sets the font, size and color together, so it overrides whichever of those
		// earlier setters it defines.
		textView.setTextAppearance(context, styleId);
	}
	
	@Override
	public void setAlign(String align) {
		// Unlike H, left and right also center vertically, and bottom is handled. Other values
		// leave the gravity as it was.
		super.setAlign(align);
		
		if (align.equals("center")) {
			textView.setGravity(Gravity.CENTER);		
		} else if (align.equals("left")) {
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (align.equals("right")) {
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else if (align.equals("top")) {
			textView.setGravity(Gravity.TOP);		
		} else if (align.equals("bottom")) {
			textView.setGravity(Gravity.BOTTOM);		
		}
	}
	
}
