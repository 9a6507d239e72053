/*
 * List row with an image, a title and an HTML description, each filled by its own setter. The
 * image is downloaded with type "static" through DataDownloadManager. The two-argument constructor
 * only inflates the given layout and looks up no child views, so the setters need an object built
 * with the one-argument constructor.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;

public class ImageListItem extends Component {
	
	private ImageView image;
	private TextView title;
	private TextView description;
	private Bitmap imageBitmap;

	public ImageListItem(Context context, int layoutId) {
		super(context, layoutId);
	}
	
	public ImageListItem(Context context) {
		super(context, R.layout.imagelistitem);
		
		container = (LinearLayout) view.findViewById(R.id.imagelistitem_container);
		view.setClickable(true);
				
		image = (ImageView) view.findViewById(R.id.imagelistitem_image);
		title = (TextView) view.findViewById(R.id.imagelistitem_title);
		description = (TextView) view.findViewById(R.id.imagelistitem_description);

	}
	
	public void setImage(String source) {
		if (source == null || source.equals("")) {
			// An empty or null source shows the placeholder and starts no download.
			image.setImageResource(R.drawable.null_image);
			return ;
		}
		
		imageBitmap = DataDownloadManager.downloadImage("static", source);	//download image from URL 
		// When the download gives null, the old picture stays on screen even though imageBitmap is
		// now null.
		if (imageBitmap != null) {			
			image.setImageBitmap(imageBitmap);
		}		
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void setDescription(String description) {
		this.description.setText(Html.fromHtml(description));
	}
	
	public void destruct() {
		// destruct frees the last downloaded bitmap, so it may only run after setImage has stored
		// one.
		imageBitmap.recycle();
	}
	
	public void setTitleTextColor(String color) {
		title.setTextColor(Color.parseColor(color));
	}
	
	public void setDescriptionTextColor(String color) {
		description.setTextColor(Color.parseColor(color));
	}
		
}
