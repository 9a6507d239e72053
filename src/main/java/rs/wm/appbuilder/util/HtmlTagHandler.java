/*
 * Html.TagHandler that only logs the name of each tag Html passes to it and adds nothing to the
 * output text.
 */
package rs.wm.appbuilder.util;

import android.text.Editable;
import android.text.Html;
import android.util.Log;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
    public HtmlTagHandler() {}

    @Override
    public void handleTag(final boolean opening, final String tag, final
							  Editable output,
						  final XMLReader xmlReader) {
        Log.d("D","tagHandler: "+tag);
    }
}
