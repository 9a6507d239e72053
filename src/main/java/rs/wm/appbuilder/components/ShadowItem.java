/*
 * Shadow strip component with an ImageView that shows the up shadow drawable by default. setType
 * switches it to the down drawable.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;

public class ShadowItem extends Component {
	
	ImageView viewShadow;
	
	public ShadowItem(Context context) {
		super(context, R.layout.shadowitem_layout);
		
		container = (LinearLayout) view.findViewById(R.id.shadow_container);
		viewShadow = (ImageView) view.findViewById(R.id.image_shadow);
		
		setType("up");
	}
	
	public void setType(String type) {
		// The comparison ignores case. Any value other than "up", including null, picks the down
		// drawable.
		if ("up".equalsIgnoreCase(type)) {
			viewShadow.setImageResource(R.drawable.shadowitem_up);
		} else {	// down
			viewShadow.setImageResource(R.drawable.shadowitem_down);
		}	
	}
	
}
