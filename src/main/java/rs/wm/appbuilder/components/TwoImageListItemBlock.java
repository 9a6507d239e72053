/*
 * A single content block with an image, title, subtitle and text, using the left-side view ids of
 * the two-image row layout. Text is set as plain strings, with no HTML parsing and no visibility
 * changes. Images come from DataDownloadManager's "static" source, an empty source shows the
 * null_image drawable, and destruct recycles the last downloaded bitmap.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;

public class TwoImageListItemBlock extends Component {

	private TextView title;
	private TextView subTitle;
	private TextView text;
	private ImageView image;
	private Bitmap imageBitmap;
	
	
	/**
	 * Binds no views, so the view fields stay null for instances made this way.
	 */
	public TwoImageListItemBlock(Context context, int layout) {
		super(context, layout);
	}
	
	public TwoImageListItemBlock(Context context) {
		super(context, R.layout.twoimagelistitemblock_layout);

		container = (LinearLayout) view.findViewById(R.id.twoimagelistitem_container);
		image = (ImageView) view.findViewById(R.id.twoimagelistitem_image_left);
		title = (TextView) view.findViewById(R.id.twoimagelistitem_title_left);
		subTitle = (TextView) view.findViewById(R.id.twoimagelistitem_subtitle_left);
		text = (TextView) view.findViewById(R.id.twoimagelistitem_text_left);
	}


	public void setTitleLeft(String title) {
		this.title.setText(title);
	}

	public void setImage(String src) {
		// If the download returns null, the view keeps its previous image; null or empty src shows
		// the placeholder instead.
		if(src != null && !src.equals("")) {
			imageBitmap = DataDownloadManager.downloadImage("static", src);
			if(imageBitmap != null) {
				image.setImageBitmap(imageBitmap);	
			}
		}
		else {
			image.setImageResource(R.drawable.null_image);
		}
	}
	
	public void setSubTitleLeft(String subtitle) {
		subTitle.setText(subtitle);
	}
	
	public void setTextLeft(String text) {
		this.text.setText(text);
	}
	
	public void setTitleLeftTextColor(String color) {
		title.setTextColor(Color.parseColor(color));
	}
	
	public void setSubTitleLeftTextColor(String color) {
		subTitle.setTextColor(Color.parseColor(color));
	}
	
	public void setTextLeftTextColor(String color) {
		text.setTextColor(Color.parseColor(color));
	}

	/**
	 * The image view still holds the bitmap, so call this only once the block is no longer drawn.
	 */
	public void destruct() {
		if(imageBitmap != null) {
			imageBitmap.recycle();
		}
	}
}
