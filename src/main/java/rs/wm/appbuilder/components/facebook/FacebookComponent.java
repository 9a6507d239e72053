/*
 * A list item that previews one Facebook album: title, description shortened to a character limit
 * derived from screen width, photo count and cover image. The one-argument constructor binds the
 * views, reads text, background and separator colors from theme styles, and installs a click
 * handler. That handler opens FacebookAlbumViewer with the album id, count and name as they are at
 * click time. The color setters re-apply colors to all three text views whenever they are called
 * later.
 */
package rs.wm.appbuilder.components.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;
import rs.wm.appbuilder.util.DeviceManager;

public class FacebookComponent extends Component {
	private String name = "";
	private String description = "";
	private String count;
	private ImageView imageView;
	private String album;
	private TextView textTitle;
	private TextView textDescr;
	private TextView textCount;
	protected int screenWidth;
	protected int numOfCharsH;
	protected int numOfCharsP;
	private String separatorColor;

	/**
	 * Only calls super and binds no views, so the text fields stay null with this constructor.
	 */
	public FacebookComponent(Context context, int layoutId) {
		super(context, layoutId);
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		textTitle.setText(name);
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Expects non-null text, since it is trimmed before anything else. HTML is reduced to plain
	 * text, then cut to numOfCharsH characters with "..." added.
	 */
	public void setDescription(String description) {
		this.description = description;
		String plainText = Html.fromHtml(description.trim()).toString();
		if (numOfCharsH < plainText.length()) {
			plainText = plainText.substring(0, numOfCharsH);
			textDescr.setText(plainText + "...");
		} else {
			textDescr.setText(plainText);
		}
	}

	public String getCover() {
		return cover;
	}

	private String cover;

	/**
	 * A null or blank cover is ignored, which keeps the previous cover and image.
	 */
	public void setCover(String cover) {
		if (cover == null || cover.trim().length() == 0)
			return;
		this.cover = cover;
		setImage(cover);
	}

	public FacebookComponent(Context context) {
		super(context, R.layout.component_facebook);

		container = (LinearLayout) view.findViewById(R.id.facebook_container);
		imageView = (ImageView) view.findViewById(R.id.image_preview);
		textTitle = (TextView) view.findViewById(R.id.text_title);
		textDescr = (TextView) view.findViewById(R.id.text_descr);
		textCount = (TextView) view.findViewById(R.id.text_count);

		textTitle.setText("");
		textDescr.setText("");
		textCount.setText("");
		
		textCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		
		// charWidth is half the screen split into 50 columns. With 720 px it is 720/2/50 = 7,
		// giving 720/7 = 102 characters. A width under 100 makes charWidth 0 and the division
		// throws.
		screenWidth = DeviceManager.getDeviceScreenWidthWithoutDpi();
		int charWidth = screenWidth / 2 / 50;
		numOfCharsH = screenWidth / charWidth;
		numOfCharsP = screenWidth / charWidth;

		// textColor is assigned directly here, while the background goes through setBgcolor, so it
		// is applied to the views found above.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(
				R.style.rss_description_style,
				new int[] { R.attr.wm_textcolor });
		if (attributes != null && attributes.length() > 0) {
			textColor = attributes.getString(0);
			attributes.recycle();
		}
		attributes = context.getTheme().obtainStyledAttributes(
				R.style.rss_style, new int[] { R.attr.wm_bgcolor });
		if (attributes != null && attributes.length() > 0) {
			setBgcolor(attributes.getString(0));
			attributes.recycle();
		}
		attributes = context.getTheme().obtainStyledAttributes(
				R.style.rss_style, new int[] { R.attr.wm_separatorcolor });
		if (attributes.length() > 0) {
			setSeparatorColor(attributes.getString(0));
			attributes.recycle();
		}

		// album, count and name are read when the click happens, so setters called after
		// construction still reach the viewer.
		container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FacebookAlbumViewer.class);
				// Required when the context passed in is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("albumID", album);
				intent.putExtra("count", count);
				intent.putExtra("name", name);

				context.startActivity(intent);
			}
		});
		// Color.parseColor throws IllegalArgumentException on a malformed theme value; nothing
		// here catches it.
		if (bgcolor != null && bgcolor.trim().length() > 0)
			textTitle.setBackgroundColor(Color.parseColor(bgcolor));
		if (textColor != null && textColor.trim().length() > 0)
			textTitle.setTextColor(Color.parseColor(textColor));

		if (bgcolor != null && bgcolor.trim().length() > 0)
			textDescr.setBackgroundColor(Color.parseColor(bgcolor));
		if (textColor != null && textColor.trim().length() > 0)
			textDescr.setTextColor(Color.parseColor(textColor));

		// count
		if (textCount != null && bgcolor != null && bgcolor.trim().length() > 0)
			textCount.setBackgroundColor(Color.parseColor(bgcolor));
		if (textCount != null && textColor != null
				&& textColor.trim().length() > 0)
			textCount.setTextColor(Color.parseColor(textColor));
	}

	/**
	 * An empty or null source shows the placeholder. A failed download (null bitmap) leaves the
	 * current image unchanged.
	 */
	public void setImage(String imageSrc) {
		if (imageSrc != null && !imageSrc.equals("")) {
			Bitmap tmp = DataDownloadManager.downloadImage("static", imageSrc);
            if(tmp!=null)
 			imageView.setImageBitmap(tmp);
		} else {
			imageView.setImageResource(R.drawable.null_image_full);
		}
	}

	/**
	 * The count is stored even when blank, so it still goes to the viewer; the label changes only
	 * for non-blank values.
	 */
	public void setCount(String count) {
		this.count = count;
		if (textCount == null || count == null || count.trim().length() <= 0)
			return;
		textCount.setText("Broj fotografija: " + count);
	}

	/**
	 * Applies the color to title, description and count whenever it is non-blank; malformed values
	 * throw from parseColor.
	 */
	@Override
	public void setTextcolor(String textColor) {
		super.setTextcolor(textColor);
		if (textTitle != null && textColor != null
				&& textColor.trim().length() > 0)
			textTitle.setTextColor(Color.parseColor(textColor));
		if (textDescr != null && textColor != null
				&& textColor.trim().length() > 0)
			textDescr.setTextColor(Color.parseColor(textColor));

		// count
		if (textCount != null && textColor != null
				&& textColor.trim().length() > 0)
			textCount.setTextColor(Color.parseColor(textColor));
	}

	/**
	 * Same rule as setTextcolor, for the background of the three text views.
	 */
	@Override
	public void setBgcolor(String bgcolor) {
		super.setBgcolor(bgcolor);
		if (textTitle != null && bgcolor != null && bgcolor.trim().length() > 0)
			textTitle.setBackgroundColor(Color.parseColor(bgcolor));
		if (textDescr != null && bgcolor != null && bgcolor.trim().length() > 0)
			textDescr.setBackgroundColor(Color.parseColor(bgcolor));

		// count
		if (textCount != null && bgcolor != null && bgcolor.trim().length() > 0)
			textCount.setBackgroundColor(Color.parseColor(bgcolor));
	}
	public String getSeparatorColor() {
		return separatorColor;
	}
	/**
	 * Only stored; nothing in this class draws with it.
	 */
	public void setSeparatorColor(String separatorColor) {
		this.separatorColor = separatorColor;
	}	
}
