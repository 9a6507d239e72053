/*
 * Text component for RSS descriptions, built from the component_rss_p layout, whose setters take
 * string values and apply them to the inner TextView.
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

/**
 * This class is used for all description text items.
 */
public class RssDescription extends Component {
    private TextView textView;

    public RssDescription(Context context) {
        super(context, R.layout.component_rss_p);
        this.container = (LinearLayout) view.findViewById(R.id.text_container);
        this.textView = (TextView) view.findViewById(R.id.text_text);
    }

    public void setText(String s) {
        // The string is read as HTML, so tags are rendered and entities decoded.
        textView.setText(Html.fromHtml(s));

    }

    public void setBgcolor(String s) {
        // null leaves the color unchanged; any other value must be a format Color.parseColor
        // accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if (s != null)
            textView.setBackgroundColor(Color.parseColor(s));
    }

    public void setTextcolor(String s) {
        if (s != null)
            textView.setTextColor(Color.parseColor(s));
    }

    public void setTextSize(String s) {
        // The value must be a whole number, taken as scaled pixels; null or non-numeric text
        // throws NumberFormatException.
        textView.setTextSize(Integer.parseInt(s));
    }

    public void setAlign(String s) {
        // The base class handles alignment first, and only text gravity is set here; values other
        // than the four listed leave gravity unchanged, and "top" replaces any horizontal gravity.
        super.setAlign(s);
        if (s.equals("center"))
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        else if (s.equals("left"))
            textView.setGravity(Gravity.LEFT);
        else if (s.equals("right"))
            textView.setGravity(Gravity.RIGHT);
        else if (s.equals("top"))
            textView.setGravity(Gravity.TOP);
    }

}
