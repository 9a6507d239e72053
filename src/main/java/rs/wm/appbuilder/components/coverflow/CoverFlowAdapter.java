/*
 * Lets a cover flow hand out its typed adapter and report taps through its own listener, whose
 * parent is the cover flow instead of an AdapterView.
 */
package rs.wm.appbuilder.components.coverflow;

import android.view.View;

/**
 * A view that shows the items of an adapter of type T, as CoverFlow does; gives its item click
 * listener a type of its own.
 */
public interface CoverFlowAdapter<T> {
	T getAdapter();

	public interface OnItemClickListener {
		void onItemClick(CoverFlowAdapter<?> parent, View view, int position, long id);
	}
}
