/*
 * Component subclass that only passes the context and template id to its parent.
 */
package org.wm.appbuilder.textlist;

import android.content.Context;

import rs.wm.appbuilder.components.Component;

public class TextList extends Component{


	public TextList(Context context, int templateId) {
		super(context, templateId);
	}
}
