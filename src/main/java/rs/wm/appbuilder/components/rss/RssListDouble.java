/*
 * Two-column RSS list. Entries are taken in pairs, and each pair fills one inflated
 * rss_double_layout row with a picture, title and description per side, followed by a one-pixel
 * divider. Pictures are fetched through DataDownloadManager while the row is built, and a bundled
 * placeholder is used when the download gives null. With an odd count, the last entry fills only
 * the left side and the loop stops there. Each box opens its own entry's URL when tapped.
 */
package rs.wm.appbuilder.components.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.LineItem;
import rs.wm.appbuilder.components.Vertical;
import rs.wm.appbuilder.wmrss.RssEntry;

public class RssListDouble extends RssList {

    public RssListDouble(Context context, String bgcolor, String titlecolor, String descriptioncolor, String separatorColor) {
        super(context, bgcolor, titlecolor, descriptioncolor, separatorColor);
    }

    public void notifiyDataSetChanged() {
        container.removeAllViews();
        // i advances by two for each paired row: the loop increment plus the i++ at the end of
        // that branch. With five entries the rows are (0,1) and (2,3), and then i = 4 is the last
        // index and takes the single branch.
        for (int i = 0; i < arrayAdapter.size(); i++) {
            String text;
            final RssEntry rssEntryLeft = arrayAdapter.get(i);
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row is attached only when it is added to the
            // container.
            View view = mInflater.inflate(R.layout.rss_double_layout, null);
            final LinearLayout leftBox = (LinearLayout) view.findViewById(R.id.rss_double_left_container);
            ImageView imageLeft = (ImageView) view.findViewById(R.id.rss_double_left_image);
            TextView titleLeft = (TextView) view.findViewById(R.id.rss_double_left_title);
            TextView descriptionLeft = (TextView) view.findViewById(R.id.rss_double_left_description);
            final LinearLayout rightBox = (LinearLayout) view.findViewById(R.id.rss_double_right_container);
            ImageView imageRight = (ImageView) view.findViewById(R.id.rss_double_right_image);
            TextView titleRight = (TextView) view.findViewById(R.id.rss_double_right_title);
            TextView descriptionRight = (TextView) view.findViewById(R.id.rss_double_right_description);

            Vertical pl = new Vertical(context);

            // The left title is shown in full as plain text with any markup left in; the right
            // title is stripped of HTML and cut to numOfCharsH.
            text = rssEntryLeft.getTitle().trim();
            if (numOfCharsH < text.length()) {}
            titleLeft.setText(text);
            Bitmap img = DataDownloadManager.downloadImage("dynamic",rssEntryLeft.getImgUrl());
            if (img == null) {
                img = BitmapFactory.decodeResource(getResources(), R.drawable.null_image_wide);
            }
            imageLeft.setImageBitmap(img);
            text = rssEntryLeft.getDescription().trim();
            // The left description is cut before HTML parsing, so markup counts toward the limit;
            // with numOfCharsP at 108, a 200-character text keeps 108 characters and then gets
            // ">>" appended.
            if (numOfCharsP < text.length())
                text = text.substring(0, numOfCharsP);
            // An empty description shows nothing rather than a lone ">>".
            if (!"".equals(text)) {
                descriptionLeft.setText(Html.fromHtml(text + ">>"));
            } else {
                descriptionLeft.setText(Html.fromHtml(text));
            }

            // Every index but the last has a partner at i + 1 for the right side.
            if (i != arrayAdapter.size() - 1) {

                final RssEntry rssEntryRight = arrayAdapter.get(i + 1);

                // Markup is removed before cutting, so on the right the limit counts only visible
                // characters, and the text is set without HTML rendering.
                text = Html.fromHtml(rssEntryRight.getTitle().trim()).toString();
                if (numOfCharsH < text.length())
                    text = text.substring(0, numOfCharsH);
                titleRight.setText(text);


                img = DataDownloadManager.downloadImage("dynamic",rssEntryRight.getImgUrl());
                if(img == null) {
                    img = BitmapFactory.decodeResource(getResources(), R.drawable.null_image_wide);
                }
                imageRight.setImageBitmap(img);

                text = Html.fromHtml(rssEntryRight.getDescription().trim()).toString();
                Log.d("", "TEST1" + text);
                if (numOfCharsP < text.length())
                    text = text.substring(0, numOfCharsP);
                Log.d("", "TEST" + text);
                if (!"".equals(text)) {
                    descriptionRight.setText(text + ">>");
                } else {
                    descriptionRight.setText("");
                }

                LineItem li = new LineItem(context);
                li.setBgcolor(getDividerColor());
                li.setHeight("1");

                // bgcolor is the field inherited from the base component; colors are applied only
                // when set, and titleColor and descriptionColor may already hold theme values
                // resolved in RssList.
                if (bgcolor != null) {
                    leftBox.setBackgroundColor(Color.parseColor(bgcolor));
                    rightBox.setBackgroundColor(Color.parseColor(bgcolor));
                }
                if (titleColor != null) {
                    titleLeft.setTextColor(Color.parseColor(titleColor));
                    titleRight.setTextColor(Color.parseColor(titleColor));
                }
                if (descriptionColor != null) {
                    descriptionLeft.setTextColor(Color.parseColor(descriptionColor));
                    descriptionRight.setTextColor(Color.parseColor(descriptionColor));
                }

                // The final copies of both entries let each box's listener open its own entry's
                // link after the loop moves on.
                leftBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openUrl(rssEntryLeft.getUrl());
                    }
                });
                rightBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openUrl(rssEntryRight.getUrl());
                    }
                });

                container.addView(view);
                container.addView(li.getView());
                // Skips the right-hand entry, which this row has already shown.
                i++;
            } else {// isklucitelna sitiacija za neparan broj RSS, poslednji ide u ceo red
                // The right box keeps its layout's default content and gets no click listener, but
                // it still takes the background color below.
                Log.d("d", "PRC");
                leftBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openUrl(rssEntryLeft.getUrl());
                    }
                });
                // The row is added before the divider is built, which gives the same order as the
                // paired branch: row first, then divider.
                container.addView(view);
                LineItem li = new LineItem(context);
                li.setBgcolor(getDividerColor());
                li.setHeight("1");
                if (bgcolor != null) {
                    leftBox.setBackgroundColor(Color.parseColor(bgcolor));
                    rightBox.setBackgroundColor(Color.parseColor(bgcolor));
                }
                if (titleColor != null) {
                    titleLeft.setTextColor(Color.parseColor(titleColor));
                    titleRight.setTextColor(Color.parseColor(titleColor));
                }
                if (descriptionColor != null) {
                    descriptionLeft.setTextColor(Color.parseColor(descriptionColor));
                    descriptionRight.setTextColor(Color.parseColor(descriptionColor));
                }
                container.addView(li.getView());
                // Only the last index reaches this branch, so break ends the loop at the point
                // where it would end anyway.
                break;
            }
        }
    }
}
