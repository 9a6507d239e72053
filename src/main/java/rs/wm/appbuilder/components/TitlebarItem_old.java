/*
 * A title bar component that shows HTML-rendered text and an image fetched through
 * DataDownloadManager, with gravity-based text alignment. It binds only the text and image views
 * and never assigns container. When the image is missing or cannot be loaded, the image view shows
 * the null_image drawable.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;

public class TitlebarItem_old extends Component {

	private TextView textView;
	private ImageView imageView;
	
	public TitlebarItem_old(Context context) {
		super(context, R.layout.titlebaritem_layout);
		textView = (TextView) view.findViewById(R.id.titlebaritem_text);
		imageView = (ImageView) view.findViewById(R.id.navigmaske);
	}

	@Override
	public void setText(String text) {
		// The text is parsed as HTML, so tags such as <b> render as styles, and it is stored as a
		// spannable buffer.
		textView.setText(Html.fromHtml(text),  TextView.BufferType.SPANNABLE);
	}
	
	public void setImage(String imageSrc) {
		
		// Setting the placeholder does not return, so downloadImage is still called with the null
		// or empty source. The placeholder stays if that call returns null.
		if(null ==imageSrc || imageSrc.equals("")){
			imageView.setImageResource(R.drawable.null_image);	
		}
		
		
		Bitmap imageBitmap = DataDownloadManager.downloadImage("dynamic", imageSrc);

		if(imageBitmap != null) {
			imageView.setImageBitmap(imageBitmap);	
		}
		else{
			 imageView.setImageResource(R.drawable.null_image);
			Log.d("d", "Slika ["+imageSrc+"] je null");
		}
	}
	
	@Override
	public void setAlign(String align) {
		// align must not be null, and values other than the five listed leave the gravity
		// unchanged.
		this.align = align;
		if (align.equals("center")) {
			textView.setGravity(Gravity.CENTER);
		}
		else if (align.equals("left")) {
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		else if (align.equals("right")) {
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
		}
		else if (align.equals("top")) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			
		}
		else if (align.equals("bottom")) {
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
	}
}
