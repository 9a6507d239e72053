/*
 * Shows one image slide: an ImageView, a title, and a description inside a ribbon, all found in
 * the slide layout. Images are fetched synchronously through DataDownloadManager.downloadImage
 * with the "static" key. With the one-argument constructor, the title and ribbon stay hidden until
 * setTitle or setDescription receives non-blank text.
 */
package rs.wm.appbuilder.components.imagenavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;
import rs.wm.appbuilder.components.Component;

public class ImageNavigationItemSlide extends Component{
	private ImageView image;
	private TextView title;
	private TextView descritpion;
	private LinearLayout ribon;
	
	private Bitmap bitmap;
	
	public ImageNavigationItemSlide(Context context) {
		super(context, R.layout.imagenavigationitem_slide_layout);
		this.image = (ImageView)view.findViewById(R.id.imagenavigation_image);
		this.title = (TextView)view.findViewById(R.id.imagenavigation_title);
		this.descritpion = (TextView)view.findViewById(R.id.imagenavigation_description);
		this.ribon = (LinearLayout)view.findViewById(R.id.imagenavigationitem_ribon);
		
		// These are hidden only in this constructor; the four-argument one leaves them at their
		// layout visibility and fills them at once.
		this.ribon.setVisibility(View.INVISIBLE);
		this.title.setVisibility(View.INVISIBLE);
	}

	public ImageNavigationItemSlide(Context context, String imageUrl, String title, String desc) {
		super(context, R.layout.imagenavigationitem_slide_layout);
		this.image = (ImageView)view.findViewById(R.id.imagenavigation_image);
		this.title = (TextView)view.findViewById(R.id.imagenavigation_title);
		this.descritpion = (TextView)view.findViewById(R.id.imagenavigation_description);
		this.ribon = (LinearLayout)view.findViewById(R.id.imagenavigationitem_ribon);
		
		this.image.setImageBitmap(DataDownloadManager.downloadImage("static", imageUrl));
		this.title.setText(title);
		this.descritpion.setText(desc);
	}

	public void setImage(String url){
		// The bitmap is stored so destroyBitmap can recycle it; only images set through this
		// method are kept in the field.
		this.bitmap = DataDownloadManager.downloadImage("static", url);
		this.image.setImageBitmap(this.bitmap);
	}
	
	public void setTitle(String title) {
		// For null or blank text, visibility is left as it was; for example, "  " keeps a hidden
		// title hidden but still sets its text.
		if(title != null && title.trim().length() > 0) {
			this.title.setVisibility(View.VISIBLE);
		}
		this.title.setText(title);
	}
	
	public void setDescription(String desc) {
		// Non-blank text reveals the whole ribbon, not just the description view.
		if(desc != null && desc.trim().length() > 0) {
			this.ribon.setVisibility(View.VISIBLE);
		}
		this.descritpion.setText(desc);
	}
	
	public void destroyBitmap() {
		if(this.bitmap != null) {			
			this.bitmap.recycle();
		}
	}
}
