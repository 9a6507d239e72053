/*
 * Uses the inflated container_view root itself as the LinearLayout, so setComponent appends each
 * child's getView() in call order.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.widget.LinearLayout;

import rs.wm.appbuilder.R;

public class Container extends Component {
    private Context context;

    public Container(Context context) {
        super(context, R.layout.container_view);
        this.context = context;
        this.container = (LinearLayout) this.view;
    }

    public void setComponent(Component component) {
        this.container.addView(component.getView());
    }
}
