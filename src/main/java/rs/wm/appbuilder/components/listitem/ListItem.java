/*
 * Adds nothing to Component and is built from whatever layout id the caller passes.
 */
package rs.wm.appbuilder.components.listitem;

import android.content.Context;

import rs.wm.appbuilder.components.Component;

public class ListItem extends Component {
	
	public ListItem(Context context, int layoutId) {
		super(context, layoutId);
	}
}
