/*
 * Image component that shows a bitmap in a clickable ImageView. A click passes the inherited url
 * to openUrl. setImage(String) downloads through DataDownloadManager using the current type, and
 * scales the result when resize is set. A placeholder shows from construction and whenever the
 * source is empty. setType and setResize must come before setImage(String) to affect the download
 * and the load-time scaling. setResize also rescales a bitmap that is already shown.
 */
package rs.wm.appbuilder.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rs.wm.appbuilder.DataDownloadManager;
import rs.wm.appbuilder.R;

public class ImageItem extends Component {
	
	private ImageView imageView;
	private Bitmap imageBitmap;
	private String imageSrc;
	/**
	 * Passed to DataDownloadManager.downloadImage as the image type and defaults to "static".
	 */
	private String type = "static";
	private long resize = 0; // resize %
	private int chargingId;
	private String timestamp;
	
	public ImageItem(Context context) {
		super(context, R.layout.imageitem_layout);
		
		container = (LinearLayout) view.findViewById(R.id.image_container);
		imageView = (ImageView) view.findViewById(R.id.image_image);
		imageView.setClickable(true);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				openUrl(url);
			}
		};		
		imageView.setOnClickListener(listener);
				
		imageView.setImageResource(R.drawable.null_image_full);
	}
	
	public void setImage(String url) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(R.drawable.null_image_full);
			// An empty or null source is still recorded, so getImageSrc reflects the last call.
			imageSrc = url;
			return ;
		}
		
		this.imageSrc = url;
		Bitmap tmpBitmap = DataDownloadManager.downloadImage(type, url);	//download image from URL 
		
		if (tmpBitmap == null) {
			// When the download gives no bitmap, the view and imageBitmap keep what they had
			// before.
			return ;
		}
		
		// At load time only values from 1 to 99 scale the image down. For example, 40 turns
		// 500x300 into 200x120. A value of 100 or more keeps the downloaded size.
		if (resize > 0 & resize < 100) {
			imageBitmap = doResize(tmpBitmap, resize);
		} else {
			imageBitmap = tmpBitmap;
		}	
		
		if (imageBitmap != null) {
			imageView.setImageBitmap(imageBitmap);
		} else {
			imageView.setImageResource(R.drawable.null_image_full);
			Log.d("d", "Slika [" + url + "] je null");
		}
	}
	
	public void setImage(Bitmap btmp) {
		imageBitmap = btmp;
		imageView.setImageBitmap(imageBitmap);	
	}
	
	public void setImage(int id) {
		imageView.setImageResource(id);
	}
	
	public void setImage(ImageItem img) {
		imageView.setImageBitmap(img.getImageBitmap());
	}
	
	public void setImageView(ImageView iv) {
		imageView = iv;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setResize(String res) {
		try {
			resize = Long.parseLong(res);
		} catch (RuntimeException e) {
			resize = 0;
		}
		
		// Scales the current bitmap, not the original, so repeated calls compound. For example,
		// 200x100 at 50 becomes 100x50, and at 50 again becomes 50x25. Zero (also for a
		// non-number) or less leaves the bitmap as it is.
		if (imageBitmap != null && resize > 0) {
			imageBitmap = doResize(imageBitmap, resize);
			imageView.setImageBitmap(imageBitmap);
		}
	}
	
	private Bitmap doResize(Bitmap bmp, double dRes) {			
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		
		// The compound assignment multiplies as a double and truncates back to int, so a width of
		// 333 at 50 gives 166. A result of 0 makes createScaledBitmap throw.
		w *= (dRes / 100);
		h *= (dRes / 100);
		
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}
	
	@Override
	public void setWidth(int width) {
		// The width in pixels is written into the existing layout params in place.
		imageView.getLayoutParams().width = width;
	}
	
	@Override
	public void setWidth(String width) {
		setWidth(Integer.parseInt(width));
	}
	
	@Override
	public void setHeight(int height) {
		imageView.getLayoutParams().height = height;
	}
	
	@Override
	public void setHeight(String height) {
		setHeight(Integer.parseInt(height));		
	}
	
	public void setImageWH(int width, int height) {
		imageView.getLayoutParams().width  = width;
		imageView.getLayoutParams().height = height;
	}
	
	public String getImageSrc() {
		return imageSrc;
	}
	
	public String getType() {
		return type;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	
	public void bitmapRecicle() {
		// After recycle the bitmap must not be drawn again, but imageBitmap still refers to it.
		imageBitmap.recycle();
	}

}
