/*
 * Rebuilds a compact RSS list in the inherited container. Each entry of the inherited adapter
 * becomes an inflated rss_minimal_layout row with its HTML title and a shortened HTML description,
 * followed by a one-unit divider. Tapping a row opens the entry's URL through openUrl.
 */
package rs.wm.appbuilder.components.rss;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.LineItem;
import rs.wm.appbuilder.wmrss.RssEntry;

public class RssListMinimal extends RssList {

	public RssListMinimal(Context context, String bgcolor, String titlecolor,
			String descriptioncolor, String separatorColor) {
		super(context, bgcolor, titlecolor, descriptioncolor, separatorColor);
	}

	@Override
	public void notifiyDataSetChanged() {
		// Clearing first makes each call a full rebuild, so repeated calls do not stack duplicate
		// rows; a null or empty adapter leaves the list blank.
		container.removeAllViews();

		if (arrayAdapter != null && !arrayAdapter.isEmpty()) {

			for (final RssEntry rssEntry : arrayAdapter) {
				LayoutInflater li = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				final View rss = li.inflate(R.layout.rss_minimal_layout, null);

				LinearLayout box = (LinearLayout) rss.findViewById(R.id.rss_minimal_container);

				TextView desc = (TextView) rss.findViewById(R.id.text_text_descr);
				String description = rssEntry.getDescription().trim();
				
				// The limit counts raw characters before HTML parsing, markup included: with
				// numOfCharsH 100, a 150-character description keeps its first 100 characters plus
				// "...".
				if ( numOfCharsH < description.length() )
					description = description.substring(0, numOfCharsH) + "...";
				
				desc.setText(Html.fromHtml(description));
				// A null descriptionColor leaves the layout's own description color.
				if (descriptionColor != null) {
					desc.setTextColor(Color.parseColor(descriptionColor));
				}

				TextView text = (TextView) rss.findViewById(R.id.rss_minimal_text);
				text.setText(Html.fromHtml(rssEntry.getTitle().trim()));
				// Unlike the description color, an empty title color string is also skipped.
				if (titleColor != null && !titleColor.equals("")) {
					text.setTextColor(Color.parseColor(titleColor));
				}
				
				LineItem lineItem = new LineItem(context);
				lineItem.setBgcolor(getDividerColor());
				lineItem.setHeight("1");

				box.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						openUrl(rssEntry.getUrl());
					}

				});

				// Each row goes in before its divider, so the list ends with a divider under the
				// last entry.
				container.addView(rss);
				container.addView(lineItem.getView());
								
			}
		}
	}

}
