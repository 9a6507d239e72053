/*
 * Compact RSS list. For each entry it adds a one-pixel divider, then a horizontal row with the
 * entry's picture sized by setImageWH(100, 80) beside a column holding the title and a shortened
 * description. Both the row and the picture carry the entry's URL.
 */
package rs.wm.appbuilder.components.rss;

import android.content.Context;

import rs.wm.appbuilder.components.Horizontal;
import rs.wm.appbuilder.components.ImageItem;
import rs.wm.appbuilder.components.LineItem;
import rs.wm.appbuilder.components.Vertical;
import rs.wm.appbuilder.wmrss.RssEntry;

public class RssListCompact extends RssList {

    public RssListCompact(Context context, String bgcolor, String titlecolor, String descriptioncolor, String separatorColor) {
        super(context, bgcolor, titlecolor, descriptioncolor, separatorColor);
    }

    public void notifiyDataSetChanged() {
        // The container is cleared first, so each call replaces the rows instead of appending;
        // arrayAdapter must not be null or the loop throws.
        container.removeAllViews();

        for (RssEntry h : arrayAdapter) {
            Horizontal comp = new Horizontal(context);
            comp.setComponentUrl(h.getUrl());
            comp.setAlign("left");
            comp.setPadding("5");

            ImageItem image = new ImageItem(context);
            image.setImage(h.getImgUrl());
            // The picture has its own click listener, so it follows the entry's link too.
            image.setComponentUrl(h.getUrl());
            image.setImageWH(100, 80);
            image.setAlign("left");
            image.setPadding("5");
            image.setPaddingLeft("0");

            Vertical vertikalna = new Vertical(context);
            vertikalna.setAlign("top");

            RssTitle hi = new RssTitle(context);
            hi.setAlign("left");
            hi.setTextcolor(titleColor);
            String text = h.getTitle().trim();
            if (numOfCharsH < text.length()) {}
            hi.setText(text);

            RssDescription pi = new RssDescription(context);
            text = h.getDescription().trim();
            // The description is cut with the title limit; with numOfCharsH at 108, a
            // 150-character description becomes its first 108 characters plus "...", 111 in all.
            if (numOfCharsH < text.length())
                text = text.substring(0, numOfCharsH) + "...";
            pi.setText(text);
            pi.setAlign("left");
            pi.setTextcolor(descriptionColor);

            vertikalna.setComponent(hi);
            vertikalna.setComponent(pi);

            comp.setComponent(image);
            comp.setComponent(vertikalna);

            LineItem li = new LineItem(context);
            li.setBgcolor(getDividerColor());
            li.setHeight("1");

            // The divider goes above each entry, so the list starts with a line and has none after
            // the last entry.
            container.addView(li.getView());
            container.addView(comp.getView());
        }
    }
}
