/*
 * Base for RSS list components. It inflates component_rsslist, resolves the background, title,
 * description and divider colors, and works out a text-length limit from the screen width. Each
 * color given as null is looked up in a theme style instead. Subclasses build the rows in
 * notifiyDataSetChanged, which setArrayAdapter calls every time a new entry list is set.
 */
package rs.wm.appbuilder.components.rss;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

import java.util.ArrayList;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.util.DeviceManager;
import rs.wm.appbuilder.wmrss.RssEntry;

public abstract class RssList extends Component {
    public static final int layout_id = R.layout.component_rsslist;

    /**
     * Entries to show; null until setArrayAdapter is called, and read by the subclasses'
     * notifiyDataSetChanged.
     */
    protected ArrayList<RssEntry> arrayAdapter;
    protected String titleColor;
    protected String descriptionColor;
    protected String dividerColor;
    protected int screenWidth;
    //promenljive za broj slova u description i title
    protected int numOfCharsH;
    protected int numOfCharsP;

    public RssList(Context context, String bgcolor, String titlecolor, String descriptioncolor, String separatorColor) {
        super(context, layout_id);
        constructor(bgcolor, titlecolor, descriptioncolor, separatorColor);
    }

    private void constructor(String bgcolor, String titlecolor, String descriptioncolor, String separatorColor) {
        container = (LinearLayout) view.findViewById(R.id.rss_container);

        // Only the background is applied at once through setBgcolor; the title, description and
        // divider colors are stored for the subclasses. An unset theme attribute makes getString
        // return null, which leaves that color null.
        if (bgcolor == null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(R.style.rss_style, new int[]{R.attr.wm_bgcolor});
            if (array.length() > 0) {
                setBgcolor(array.getString(0));
            }
            array.recycle();
        } else {
            setBgcolor(bgcolor);
        }

        if (titlecolor == null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(R.style.rss_title_style, new int[]{R.attr.wm_textcolor});
            if (array.length() > 0) {
                titleColor = array.getString(0);
            }
            array.recycle();
        } else {
            titleColor = titlecolor;
        }

        if (descriptioncolor == null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(R.style.rss_description_style, new int[]{R.attr.wm_textcolor});
            if (array.length() > 0) {
                descriptionColor = array.getString(0);
            }
            array.recycle();
        } else {
            descriptionColor = descriptioncolor;
        }

        // Unlike the other colors, the divider is assigned first and is read from rss_style only
        // when that value is null.
        dividerColor = separatorColor;

        if (dividerColor == null) {
            TypedArray array = context.getTheme().obtainStyledAttributes(R.style.rss_style, new int[]{R.attr.wm_separatorcolor});
            if (array.length() > 0) {
                dividerColor = array.getString(0);
            }
            array.recycle();
        }
        screenWidth = DeviceManager.getDeviceScreenWidthWithoutDpi();
        // Integer division throughout: for a width of 1080, charWidth is 540 / 50 = 10 and the
        // limit is 1080 / 10 = 108; for 720 it is 360 / 50 = 7, giving 102. A width below 100
        // makes charWidth 0 and the division throws ArithmeticException.
        int charWidth = (screenWidth / 2);
        charWidth = charWidth / 50;
        numOfCharsH = screenWidth / charWidth;
        numOfCharsP = screenWidth / charWidth;
    }

    public void setArrayAdapter(ArrayList<RssEntry> adapter) {
        arrayAdapter = adapter;
        // Setting a list rebuilds the rows at once; a null list reaches the subclass unchanged.
        notifiyDataSetChanged();
    }

    public ArrayList<RssEntry> getArrayAdapter() {
        return arrayAdapter;
    }

    public abstract void notifiyDataSetChanged();

    public void setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
    }

    public String getDividerColor() {
        return dividerColor;
    }
}
